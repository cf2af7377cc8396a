// Stand-in for the coordinator-layout library's layout (outside code that can't be had).
package androidx.coordinatorlayout.widget

import android.content.Context
import android.view.ViewGroup

/** A layout that keeps the last insets it got ([n]) and whether it draws the status bar ([o]). */
class CoordinatorLayout(context: Context) : ViewGroup(context) {
    @JvmField
    var n: p1.WindowInsetsCompat? = null
    @JvmField
    var o = false

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Every child is stretched over the whole layout, unlike the library's CoordinatorLayout,
        // which places each child by its behaviour, anchor and gravity.
        for (i in 0 until childCount) getChildAt(i).layout(0, 0, r - l, b - t)
    }
}
