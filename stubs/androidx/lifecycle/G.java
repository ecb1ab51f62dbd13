// Stand-in for AndroidX Lifecycle's ProcessLifecycleOwner (lifecycle-process, an AAR that Maven's class
// path can't take): the counters and flags its delayed pause (DispatchRunnable kind 18) reads, and its
// registry.
package androidx.lifecycle;

public class G implements LifecycleOwner {
    /** Started activities. */
    public int a;
    /** Resumed activities. */
    public int b;
    /** ON_PAUSE was sent. */
    public boolean c = true;
    /** ON_STOP was sent. */
    public boolean d = true;
    public final w_2 f = new w_2(this);

    @Override
    public Lifecycle getLifecycle() {
        return f;
    }
}
