/*
 * Frame callbacks and a renderer's mutable output state, with frame counters that only grow.
 */
package video

import android.view.Surface
import events.VideoEvents

/**
 * Told when the first frame is rendered and when a frame is dropped.
 */
interface FrameListener {
    fun onFirstFrameRendered()
    fun onFrameDropped()
}

/**
 * A video renderer's output state and frame counters.
 */
class VideoOutputRenderer(@JvmField val events: VideoEvents) {
    @JvmField
    var outputSurface: Surface? = null
    @JvmField
    var firstFrameRendered = false
    @JvmField
    var skippedFrames = 0
    @JvmField
    var droppedFrames = 0

    fun countDroppedFrames(skipped: Int, dropped: Int) {
        // Both counters accumulate, and nothing here resets them: calls with (2, 1) and then (3,
        // 0) leave 5 skipped and 1 dropped.
        skippedFrames += skipped
        droppedFrames += dropped
    }
}
