/*
 * Adapts support menus and items to the framework Menu and MenuItem through Kotlin interface
 * delegation. The null-assertion runs at construction, so a null menu or item throws
 * NullPointerException right away. The callback interfaces report item selection, menu changes,
 * and menus opening or closing.
 */
package menu

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import menuitem.CompatMenuItem

/** A support menu. */
interface MenuModel : Menu

/** The menu a panel shows. */
typealias MenuPanel = MenuModel

/** The framework view of a support menu; every call goes to the menu. */
class MenuWrapper(@JvmField val context: Context, menu: MenuModel?) : Menu by menu!!

/** The framework view of a support menu item; every call goes to the item. */
class MenuItemWrapper(@JvmField val context: Context, item: CompatMenuItem?) : MenuItem by item!!

/** Told when a menu item is selected or the menu changes. */
interface MenuCallbackHolder {
    fun onMenuItemSelected(menu: MenuPanel, item: MenuItem): Boolean
    fun onMenuPanelChanged(menu: MenuPanel)
}

/** Told when the action menu opens or closes. */
interface PresenterCallback {
    fun dispatchMenuOpened(menu: MenuPanel): Boolean
    fun closeMenuPanel(menu: MenuPanel, allMenusClosing: Boolean)
}
