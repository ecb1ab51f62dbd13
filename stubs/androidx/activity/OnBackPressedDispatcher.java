// Stand-in for AndroidX Activity's OnBackPressedDispatcher (an AAR that Maven's class path can't take):
// its callbacks' enabled flags, and updateEnabledCallbacks(), which ThreadNameCheck variants 3 and up
// call when a callback is enabled or disabled.
package androidx.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class OnBackPressedDispatcher {
    private final List<BooleanSupplier> callbacks = new ArrayList<>();
    private boolean hasEnabledCallbacks;

    /** Adds a callback, given as its enabled flag. */
    public void addCallback(BooleanSupplier enabled) {
        // Callbacks here are bare enabled flags and are never removed; AndroidX takes removable
        // OnBackPressedCallback objects.
        callbacks.add(enabled);
        updateEnabledCallbacks();
    }

    public boolean hasEnabledCallbacks() {
        return hasEnabledCallbacks;
    }

    /** Recomputes whether any callback is enabled. */
    public void updateEnabledCallbacks() {
        boolean any = false;
        for (BooleanSupplier enabled : callbacks) {
            any |= enabled.getAsBoolean();
        }
        hasEnabledCallbacks = any;
    }
}
