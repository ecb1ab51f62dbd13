// Stand-in for AndroidX Lifecycle's ProcessLifecycleOwner (lifecycle-process, an AAR that Maven's class
// path can't take): the counters and flags its delayed pause (DispatchRunnable kind 18) reads, and its
// registry.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    /** Started activities. */
    public int startedCounter;
    /** Resumed activities. */
    public int resumedCounter;
    /** ON_PAUSE was sent. */
    public boolean pauseSent = true;
    /** ON_STOP was sent. */
    public boolean stopSent = true;
    /**
     * AndroidX's owner is a singleton reached through get(); this one is built freely.
     */
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
