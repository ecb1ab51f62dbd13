// Stand-in for AndroidX Activity's ComponentActivity (an AAR that Maven's class path can't take): a plain
// android.app.Activity with the one member the app calls.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {

    public void invalidateMenu() {
        invalidateOptionsMenu();
    }
}
