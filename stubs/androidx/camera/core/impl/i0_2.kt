// Stand-in for a camera library task (outside code that can't be had).
package androidx.camera.core.impl

import android.view.Surface
import events.VideoEvents

/** Kind 1 tells the events' listener that the first frame was rendered on [surface] at [timeMs]. */
class i0_2(
    private val events: VideoEvents,
    private val surface: Surface?,
    private val timeMs: Long,
    private val kind: Int,
) : Runnable {
    override fun run() {
        if (kind == 1) events.listener?.onRenderedFirstFrame(surface, timeMs)
    }
}
