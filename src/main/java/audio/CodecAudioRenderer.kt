/*
 * The renderer holds an event dispatcher, and AudioEventTask is the Runnable that, when run,
 * delivers a sink error to that dispatcher's listener.
 */
package audio

import android.os.Handler

/** An audio renderer, which reports its events through [eventDispatcher]. */
class CodecAudioRenderer(@JvmField val eventDispatcher: AudioEventDispatcher)

/** Delivers audio events to [listener] on [handler]'s thread; without a handler none is sent. */
class AudioEventDispatcher(@JvmField val handler: Handler?, @JvmField val listener: Listener?) {
    fun interface Listener {
        fun onAudioSinkError(error: Exception?)
    }
}

/** Kind 1 tells the dispatcher's listener of an audio sink error. */
class AudioEventTask(
    private val dispatcher: AudioEventDispatcher,
    private val error: Exception?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        // Any kind other than 1 makes run do nothing, and a null listener skips the call.
        if (kind == 1) dispatcher.listener?.onAudioSinkError(error)
    }
}
