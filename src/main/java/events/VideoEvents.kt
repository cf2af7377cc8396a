/*
 * Pairs an optional handler with a listener for the first rendered frame, which reports the
 * surface and the render time in milliseconds.
 */
package events

import android.os.Handler
import android.view.Surface

/**
 * Delivers video events to [listener] on [handler]'s thread; without a handler none is sent.
 */
class VideoEvents(@JvmField val handler: Handler?, @JvmField val listener: Listener?) {

    fun interface Listener {
        fun onRenderedFirstFrame(surface: Surface?, renderTimeMs: Long)
    }
}
