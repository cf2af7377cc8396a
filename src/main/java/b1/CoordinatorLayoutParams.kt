/*
 * Extends the standard layout params with a slot for a coordinator child's behaviour object, which
 * stays null until one is assigned.
 */
package b1

import android.view.ViewGroup

/** A coordinator child's layout; [behavior] is its behaviour, when it has one. */
class CoordinatorLayoutParams(width: Int, height: Int) : ViewGroup.LayoutParams(width, height) {
    @JvmField
    var behavior: Any? = null
}
