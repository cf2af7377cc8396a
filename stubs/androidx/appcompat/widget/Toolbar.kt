// Stand-in for the app-compat library's toolbar (outside code that can't be had).
package androidx.appcompat.widget

import androidx.fragment.app.a1_2
import java.util.concurrent.CopyOnWriteArrayList
import menu.MenuCallbackHolder

/**
 * A toolbar: [V0] hears its menu's events, [a] is its menu view and [N0] holds the menu providers.
 */
class Toolbar {
    @JvmField
    var V0: MenuCallbackHolder? = null
    @JvmField
    val a = MenuView()
    @JvmField
    val N0 = MenuHost()

    /** [L] is the presenter that shows the overflow menu, when there is one. */
    class MenuView {
        @JvmField
        var L: Presenter? = null
    }

    fun interface Presenter {
        /** Whether the overflow menu is showing. */
        fun i(): Boolean
    }

    class MenuHost {
        @JvmField
        val b = CopyOnWriteArrayList<a1_2>()
    }
}
