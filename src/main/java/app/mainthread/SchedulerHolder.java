/*
 * Copies MainScheduler's main-thread scheduler into its own static field when the class
 * initializes. A null scheduler throws NullPointerException, and ExceptionHelper.wrapOrThrow
 * rethrows any failure unchecked, so class initialization fails.
 */
package app.mainthread;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public abstract class SchedulerHolder {
    public static final HandlerScheduler scheduler;

    static {
        HandlerScheduler mainScheduler;
        try {
            mainScheduler = MainScheduler.mainScheduler;
            if (mainScheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable th) {
            throw ExceptionHelper.wrapOrThrow(th);
        }
        scheduler = mainScheduler;
    }
}
