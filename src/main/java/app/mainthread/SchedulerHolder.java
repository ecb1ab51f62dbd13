package app.mainthread;

public abstract class SchedulerHolder {
    public static final HandlerScheduler scheduler;

    static {
        HandlerScheduler mainScheduler;
        try {
            mainScheduler = MainScheduler.mainScheduler;
            // A null scheduler is rejected here, so the holder never publishes null.
            if (mainScheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable th) {
            throw t6.d_2.c(th);
        }
        scheduler = mainScheduler;
    }
}
