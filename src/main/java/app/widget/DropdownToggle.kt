/*
 * At construction, registers a dismiss listener that posts DispatchRunnable kind 12 to a later
 * pass of the view's message queue. updateDropdownIcon only sets the icon's activated state.
 */
package app.widget

import android.view.View
import android.widget.AutoCompleteTextView
import app.ui.DispatchRunnable

/**
 * Keeps [icon] activated while [autoCompleteView]'s popup shows. When the popup closes, DispatchRunnable
 * kind 12 is posted to read its state after the dismissal and record it in [dropdownShown].
 */
class DropdownToggle(val autoCompleteView: AutoCompleteTextView, val icon: View) {

    var dropdownShown: Boolean = false

    init {
        autoCompleteView.setOnDismissListener { autoCompleteView.post(DispatchRunnable(this, 12)) }
    }

    fun updateDropdownIcon(shown: Boolean) {
        icon.isActivated = shown
    }
}
