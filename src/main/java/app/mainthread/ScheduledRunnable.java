/*
 * Task wrapper used by both the scheduler and its workers: it is both the Runnable posted to the
 * Handler and the Disposable handed back, so disposing it pulls that post from the Handler's
 * queue.
 */
package app.mainthread;

import android.os.Handler;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class ScheduledRunnable implements Runnable, Disposable {
    public final Runnable action;
    public final Handler handler;
    public volatile boolean disposed;

    public ScheduledRunnable(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.action = runnable;
    }

    @Override
    public final void dispose() {
        this.disposed = true;
        // Removal only affects a post that is still queued; an action already running is not
        // interrupted, and run does not read the flag.
        this.handler.removeCallbacks(this);
    }

    @Override
    public final boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public final void run() {
        try {
            this.action.run();
        } catch (Throwable th) {
            // Exceptions from the action go to RxJavaPlugins.onError instead of escaping into the
            // Handler's loop.
            RxJavaPlugins.onError(th);
        }
    }
}
