package o

import android.os.Handler
import android.view.MenuItem
import menu.MenuPanel

/** Told when a menu item is selected and when the menu changes. */
interface h_2 {
    fun j(menu: MenuPanel, item: MenuItem): Boolean
    fun m(menu: MenuPanel)
}

/** A cascading popup: [showingMenus] holds its open menus in order, [g] runs its delayed work. */
class d_2(@JvmField val g: Handler) {
    @JvmField
    val showingMenus = ArrayList<c_2>()
}

/** An open menu of a cascading popup. */
class c_2(@JvmField val b: MenuPanel)
