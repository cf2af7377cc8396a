// Stand-in for the fragment library's menu provider entry (outside code that can't be had).
package androidx.fragment.app

import android.view.Menu

/** A menu provider entry; [a] is told when the menu changes. */
class a1_2(@JvmField val a: Provider) {
    fun interface Provider {
        fun t(menu: Menu)
    }
}
