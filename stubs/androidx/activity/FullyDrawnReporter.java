// Stand-in for AndroidX Activity's FullyDrawnReporter (an AAR that Maven's class path can't take):
// reports "fully drawn" once, then runs and drops the listeners waiting for it.
package androidx.activity;

import java.util.ArrayList;
import java.util.List;

public class FullyDrawnReporter {
    private final Runnable reportFullyDrawn;
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean reported;

    /** reportFullyDrawn tells the system (Activity.reportFullyDrawn there). */
    public FullyDrawnReporter(Runnable reportFullyDrawn) {
        this.reportFullyDrawn = reportFullyDrawn;
    }

    public synchronized boolean isFullyDrawnReported() {
        return reported;
    }

    /** Runs listener when fully drawn is reported, or at once if it was. */
    public void addOnReportDrawnListener(Runnable listener) {
        synchronized (this) {
            if (!reported) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    /** Reports fully drawn for reporter unless it already did, and runs and clears its listeners. */
    public static void report(FullyDrawnReporter reporter) {
        synchronized (reporter) {
            if (reporter.reported) {
                return;
            }
            reporter.reported = true;
            // The report and the listeners run on the caller's thread under the lock; AndroidX's
            // reporter is built with an Executor as well as this callback.
            reporter.reportFullyDrawn.run();
            for (Runnable listener : reporter.listeners) {
                listener.run();
            }
            reporter.listeners.clear();
        }
    }
}
