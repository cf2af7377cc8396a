// Stand-ins for the web view plugin's instance manager and display listener
// (outside code that can't be had).
package com.google.android.gms.internal.ads

import android.hardware.display.DisplayManager

/** Keeps the instances registered under ids in [d]. */
class mc_2 {
    @JvmField
    val d = HashMap<Long?, Any?>()

    fun e(id: Long): Any? = d[id]

    fun b(id: Long, instance: Any) {
        d[id] = instance
    }

    /** Drops the ids whose instance is gone. */
    fun c() {
        d.values.removeAll { it == null }
    }
}

/** Kind 2 passes every display event on to each of [listeners]. */
class rq(
    private val listeners: ArrayList<DisplayManager.DisplayListener>,
    private val dm: DisplayManager,
    private val kind: Int,
) : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) = listeners.forEach { it.onDisplayAdded(displayId) }

    override fun onDisplayRemoved(displayId: Int) = listeners.forEach { it.onDisplayRemoved(displayId) }

    override fun onDisplayChanged(displayId: Int) = listeners.forEach { it.onDisplayChanged(displayId) }
}
