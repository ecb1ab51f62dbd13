/*
 * Worker for one subscription over a Handler that other workers may share. schedule wraps each
 * task in a ScheduledRunnable and posts it as a Message tagged with this worker. dispose sets the
 * volatile flag and then removes every message carrying that tag in one call, so this worker's
 * pending tasks go without touching those of other workers.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Message;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

import java.util.concurrent.TimeUnit;

/**
 * Worker that posts runnables to one Handler; once disposed, it schedules nothing and returns
 * EmptyDisposable.INSTANCE.
 */
public final class HandlerWorker extends Scheduler.Worker {
    public volatile boolean disposed;
    public final Handler handler;

    public HandlerWorker(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final Disposable schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        if (timeUnit == null) {
            throw new NullPointerException("unit == null");
        } else if (this.disposed) {
            return EmptyDisposable.INSTANCE;
        } else {
            ScheduledRunnable scheduledRunnable = new ScheduledRunnable(this.handler, runnable);
            Message obtain = Message.obtain(this.handler, (Runnable) scheduledRunnable);
            // tags the message so dispose() can remove everything this worker posted
            obtain.obj = this;
            this.handler.sendMessageDelayed(obtain, timeUnit.toMillis(delay));
            // Checks the flag again after posting: if dispose ran between the first check and the
            // send, its bulk removal came too early to see this message, so the message is removed
            // here and an empty disposable is returned.
            if (!this.disposed) {
                return scheduledRunnable;
            }
            this.handler.removeCallbacks(scheduledRunnable);
            return EmptyDisposable.INSTANCE;
        }
    }

    @Override
    public final void dispose() {
        this.disposed = true;
        this.handler.removeCallbacksAndMessages(this);
    }

    @Override
    public final boolean isDisposed() {
        return this.disposed;
    }
}
