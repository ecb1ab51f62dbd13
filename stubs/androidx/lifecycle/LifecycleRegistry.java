// Stand-in for AndroidX Lifecycle's LifecycleRegistry (lifecycle-runtime, an AAR that Maven's class path
// can't take): tracks the owner's state and brings each observer to it one event at a time.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
    private final Map<LifecycleObserver, State> reached = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        observers.put(observer, Lifecycling.lifecycleEventObserver(observer));
        reached.put(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        sync();
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
        reached.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /** Moves to the event's target state and tells the observers. */
    public void handleLifecycleEvent(Event event) {
        // Unlike AndroidX's, there is no main-thread check and no throw on INITIALIZED to
        // DESTROYED.
        state = event.getTargetState();
        sync();
    }

    // An observer removed during a dispatch gets no further events.
    private void sync() {
        // Observers go in adding order both ways; AndroidX reverses that order when moving down.
        for (LifecycleObserver observer : new ArrayList<>(observers.keySet())) {
            State at;
            while ((at = reached.get(observer)) != null && at != state) {
                Event event = at.compareTo(state) < 0 ? Event.upFrom(at) : Event.downFrom(at);
                if (event == null) { // INITIALIZED to DESTROYED: there is no event between them
                    reached.put(observer, state);
                    break;
                }
                reached.put(observer, event.getTargetState());
                observers.get(observer).onStateChanged(owner, event);
            }
        }
    }
}
