// Stand-ins for app-compat library interfaces and its view helper (outside code that can't be had).
package androidx.appcompat.widget

import android.view.MenuItem
import java.lang.reflect.Method

/** Told when the pointer enters or leaves a menu item. */
interface a1_2 {
    fun c(menu: menu.MenuPanel, item: MenuItem)
    fun g(menu: menu.MenuPanel, menuItem: menuitem.CompatMenuItem)
}

/** A view's listener of the insets it is given. */
interface l2_2 : p1.OnApplyWindowInsetsListener

class j4_2 {
    companion object {
        /** The platform's hidden computeFitSystemWindows, when it can be reached; null here. */
        @JvmField
        val a: Method? = null
    }
}
