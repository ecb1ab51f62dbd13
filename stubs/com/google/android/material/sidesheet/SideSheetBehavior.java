// Stand-in for Material's SideSheetBehavior (an AAR that Maven's class path can't take): the sheet's
// state and the drag helper settling it, which DispatchRunnable kind 10 reads.
package com.google.android.material.sidesheet;

import android.view.View;

public class SideSheetBehavior<V extends View> {
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;

    /** Moves the sheet while it settles (ViewDragHelper there). */
    public interface DragHelper {
        /** Moves the sheet one step; answers whether it is still moving. */
        boolean continueSettling();
    }

    /** The drag helper; null until a sheet view is attached. */
    public DragHelper i;
    /** The sheet's state. */
    public int h_2 = STATE_EXPANDED;

    /** setStateInternal: records the state the sheet is in. */
    public void w(int state) {
        // Only stores the state; Material's setStateInternal also notifies its state callbacks.
        h_2 = state;
    }
}
