package app.mainthread;

import android.os.Handler;

import b6.l_2;
import b6.m_2;

import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends m_2 {
    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final l_2 a() {
        return new HandlerWorker(this.handler);
    }

    @Override
    public final d6.b_2 c(Runnable runnable, TimeUnit timeUnit) {
        if (timeUnit == null) {
            throw new NullPointerException("unit == null");
        }
        ScheduledRunnable scheduledRunnable = new ScheduledRunnable(this.handler, runnable);
        // toMillis(0L) makes the delay always zero, so the work is queued right away whatever unit
        // is passed.
        this.handler.postDelayed(scheduledRunnable, timeUnit.toMillis(0L));
        return scheduledRunnable;
    }
}
