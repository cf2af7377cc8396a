// Stand-in for the app-compat library's toolbar action-bar menu callback (outside code that can't be
// had).
package androidx.appcompat.app

import android.view.Window

/** A toolbar action bar: [a] is its toolbar and [b] the window's callback. */
class u0_2(@JvmField val a: Bar, @JvmField val b: Window.Callback) {

    /** A toolbar; [a] tells whether its overflow menu is showing. */
    class Bar(@JvmField val a: Overflow)

    fun interface Overflow {
        fun q(): Boolean
    }
}
