package app.mainthread;

import android.os.Handler;

public final class ScheduledRunnable implements Runnable, d6.b_2 {
    public final Runnable action;
    public final Handler handler;

    public ScheduledRunnable(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.action = runnable;
    }

    @Override
    public final void d() {
        this.handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        try {
            this.action.run();
        } catch (Throwable th) {
            // Exceptions from the action go to p2.e_2.C instead of escaping into the Handler's
            // loop.
            p2.e_2.C(th);
        }
    }
}
