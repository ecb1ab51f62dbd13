/*
 * iconVisible is read live from the view, so INVISIBLE counts as not visible, just like GONE.
 */
package app.widget

import android.view.View

/** Shows or hides [icon]; hidden takes no space. */
class IconToggle(val icon: View) {

    val iconVisible: Boolean
        get() = icon.visibility == View.VISIBLE

    fun setIconVisible(visible: Boolean) {
        icon.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
