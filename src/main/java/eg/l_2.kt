package eg

import app.dispatch.DispatchHolder
import o.c_2
import o.j
import o.l_2 as MenuItem

/**
 * Kind 2 is the hover action of a cascading popup: it closes the menu after the hovered one, then
 * performs the hovered item's action in [menu].
 */
class l_2(
    @JvmField val owner: DispatchHolder,
    @JvmField val next: c_2?,
    @JvmField val item: MenuItem,
    @JvmField val menu: j,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        if (kind != 2) return
        next?.b?.close()
        if (item.isEnabled && item.hasSubMenu()) menu.performIdentifierAction(item.itemId, 0)
    }
}
