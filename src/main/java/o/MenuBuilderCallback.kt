/*
 * Menu contracts and popup state: a callback for item selection and mode changes, and a cascading
 * popup whose open menus share one ordered list and one handler.
 */
package o

import android.os.Handler
import android.view.MenuItem
import menu.MenuPanel

/** Told when a menu item is selected and when the menu changes. */
interface MenuBuilderCallback {
    fun onMenuItemSelected(menu: MenuPanel, item: MenuItem): Boolean
    fun onMenuModeChange(menu: MenuPanel)
}

/** A cascading popup: [showingMenus] holds its open menus in order, [handler] runs its delayed work. */
class CascadingPopup(@JvmField val handler: Handler) {
    @JvmField
    val showingMenus = ArrayList<OpenMenu>()
}

/** An open menu of a cascading popup. */
class OpenMenu(@JvmField val menu: MenuPanel)
