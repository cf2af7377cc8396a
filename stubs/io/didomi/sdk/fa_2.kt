// Stand-in for a consent SDK task (outside code that can't be had).
package io.didomi.sdk

import display.LayoutInfo
import layout.ActivityLayoutListener

/** Kind 13 hands [info] to the listener's consumer. */
class fa_2(private val kind: Int, private val listener: ActivityLayoutListener, private val info: LayoutInfo) : Runnable {
    override fun run() {
        if (kind == 13) listener.consumer.accept(info)
    }
}
