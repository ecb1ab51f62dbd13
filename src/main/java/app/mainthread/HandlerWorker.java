package app.mainthread;

import android.os.Handler;
import android.os.Message;

import b6.l_2;

import java.util.concurrent.TimeUnit;

/**
 * Worker that posts runnables to one Handler; once disposed, it schedules nothing and returns
 * g6.b_2.INSTANCE.
 */
public final class HandlerWorker extends l_2 {
    public volatile boolean disposed;
    public final Handler handler;

    public HandlerWorker(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final d6.b_2 a(Runnable runnable, TimeUnit timeUnit) {
        if (timeUnit == null) {
            throw new NullPointerException("unit == null");
        } else if (this.disposed) {
            return g6.b_2.INSTANCE;
        } else {
            ScheduledRunnable scheduledRunnable = new ScheduledRunnable(this.handler, runnable);
            Message obtain = Message.obtain(this.handler, (Runnable) scheduledRunnable);
            // tags the message so d() can remove everything this worker posted
            obtain.obj = this;
            // toMillis(0L) makes the delay always zero, so the unit only matters for the null
            // check.
            this.handler.sendMessageDelayed(obtain, timeUnit.toMillis(0L));
            // Disposal can race with posting, so it is checked again and the just-posted callback
            // removed.
            if (!this.disposed) {
                return scheduledRunnable;
            }
            this.handler.removeCallbacks(scheduledRunnable);
            return g6.b_2.INSTANCE;
        }
    }

    @Override
    public final void d() {
        this.disposed = true;
        this.handler.removeCallbacksAndMessages(this);
    }
}
