/*
 * Coalesces settle requests for a SideSheetBehavior: settle calls made before the next animation
 * frame post only one DispatchRunnable, which reads the latest targetState.
 */
package app.sheet

import android.view.View
import app.ui.DispatchRunnable
import com.google.android.material.sidesheet.SideSheetBehavior

/**
 * Settles a side sheet toward [targetState]: [settle] posts one step (DispatchRunnable kind 10) on
 * [view]'s next animation frame unless one is [posted] already.
 */
class SheetSettleTask(val behavior: SideSheetBehavior<*>, val view: View) {

    var posted: Boolean = false

    var targetState: Int = 0

    fun settle(state: Int) {
        // Overwritten even while a step is pending, so the last requested state wins.
        targetState = state
        if (!posted) {
            view.postOnAnimation(DispatchRunnable(this, 10))
            posted = true
        }
    }
}
