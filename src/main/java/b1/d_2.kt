package b1

import android.view.ViewGroup

/** A coordinator child's layout; [a] is its behaviour, when it has one. */
class d_2(width: Int, height: Int) : ViewGroup.LayoutParams(width, height) {
    @JvmField
    var a: Any? = null
}
