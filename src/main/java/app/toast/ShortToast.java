/*
 * Creates a LENGTH_SHORT Toast and shows it at once, keeping no reference to it.
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

public final class ShortToast {

    /** Shows text in a short toast. */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
