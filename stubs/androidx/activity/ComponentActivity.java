// Stand-in for AndroidX Activity's ComponentActivity (an AAR that Maven's class path can't take): a plain
// android.app.Activity with the one member the app calls, and its ReportFullyDrawnExecutorImpl.
package androidx.activity;

import android.app.Activity;

/**
 * Has no lifecycle, back dispatcher or saved state here, unlike AndroidX's.
 */
public class ComponentActivity extends Activity {

    public void invalidateMenu() {
        invalidateOptionsMenu();
    }

    /** The runnable the activity keeps for the next frame, which DispatchRunnable kind 15 runs. */
    public static class ReportFullyDrawnExecutorImpl {
        /** The runnable waiting for the next frame; null once it has run. */
        public Runnable runnable;
    }
}
