/*
 * Scheduler that runs work by posting it to one Android Handler, so the work runs on whichever
 * thread owns that Handler's Looper. Every worker from createWorker shares this Handler, while
 * scheduleDirect posts a single task without a worker.
 */
package app.mainthread;

import android.os.Handler;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends Scheduler {
    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final Scheduler.Worker createWorker() {
        return new HandlerWorker(this.handler);
    }

    @Override
    public final Disposable scheduleDirect(Runnable runnable, long delay, TimeUnit timeUnit) {
        if (timeUnit == null) {
            throw new NullPointerException("unit == null");
        }
        ScheduledRunnable scheduledRunnable = new ScheduledRunnable(this.handler, runnable);
        // The delay goes through toMillis, which truncates: 1500 microseconds becomes a 1 ms
        // delay.
        this.handler.postDelayed(scheduledRunnable, timeUnit.toMillis(delay));
        return scheduledRunnable;
    }
}
