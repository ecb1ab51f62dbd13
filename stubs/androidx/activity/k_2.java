// Stand-in for AndroidX Activity's ComponentActivity.ReportFullyDrawnExecutorImpl (an AAR that Maven's
// class path can't take): the runnable it keeps for the next frame, which DispatchRunnable kind 15 runs.
package androidx.activity;

public class k_2 {

    /** The runnable waiting for the next frame; null once it has run. */
    public Runnable b;
}
