// Stand-in for AndroidX Core's ContextCompat (an AAR that Maven's class path can't take): the one
// member the app calls.
package androidx.core.content;

import android.content.Context;

public final class ContextCompat {
    private ContextCompat() {
    }

    /** The system service of the given class, or null when there is none. */
    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
