/*
 * A Runnable that acts only for a cascading popup's hover: it closes the next open menu, then
 * performs the hovered item.
 */
package eg

import app.dispatch.DispatchHolder
import menu.MenuPanel
import menuitem.CompatMenuItem
import o.OpenMenu

/**
 * Kind 2 is the hover action of a cascading popup: it closes the menu after the hovered one, then
 * performs the hovered item's action in [menu].
 */
class HoverAction(
    @JvmField val owner: DispatchHolder,
    @JvmField val next: OpenMenu?,
    @JvmField val item: CompatMenuItem,
    @JvmField val menu: MenuPanel,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        // Every other kind returns at once.
        if (kind != 2) return
        next?.menu?.close()
        // Only an enabled item that has a submenu is performed, with flags 0; a null next menu
        // skips the close but not this step.
        if (item.isEnabled && item.hasSubMenu()) menu.performIdentifierAction(item.itemId, 0)
    }
}
