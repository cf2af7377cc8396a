/*
 * Media-source event plumbing: period ids, listener contracts for load events, and a composite
 * source whose two dispatchers fan events out to its listeners. The map functions are hooks a
 * subclass overrides to translate a child's window, period and times into its own. StreamSource
 * holds a timeline's flags and duration, and on each refresh it calls every listener with itself.
 * SessionTiming keeps a start and a stop in milliseconds.
 */
package source

import dispatch.SourceEventDispatcher
import drm.DrmEventDispatcher
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import media.MediaLoadData

/** A media period in a window, equal by value. */
data class MediaPeriodId(val periodUid: Any, val windowSequenceNumber: Long)

/** Where and how a load ran. */
class LoadEventInfo

/** Told of media loads in a window and period. */
interface MediaSourceListener {
    fun onLoadStarted(windowIndex: Int, periodId: MediaPeriodId?, info: LoadEventInfo?, loadData: MediaLoadData)
    fun onLoadCompleted(windowIndex: Int, periodId: MediaPeriodId?, info: LoadEventInfo?, loadData: MediaLoadData)
    fun onLoadCanceled(windowIndex: Int, periodId: MediaPeriodId?, info: LoadEventInfo?, loadData: MediaLoadData)
    fun onLoadError(windowIndex: Int, periodId: MediaPeriodId?, info: LoadEventInfo?, loadData: MediaLoadData,
        error: IOException?, wasCanceled: Boolean)
    fun onUpstreamDiscarded(windowIndex: Int, periodId: MediaPeriodId?, loadData: MediaLoadData)
    fun onDownstreamFormatChanged(windowIndex: Int, periodId: MediaPeriodId?, loadData: MediaLoadData)
}

/**
 * A source made of child sources. Child windows, periods and times map to its own unchanged unless a
 * subclass says otherwise; a null period is one it does not know. Its listeners hear its events.
 */
open class CompositeSource {
    @JvmField
    val sourceEvents = SourceEventDispatcher(CopyOnWriteArrayList<MediaSourceListener>(), 0, null)
    @JvmField
    val drmEvents = DrmEventDispatcher(CopyOnWriteArrayList<drm.DrmEventListener>(), 0, null)

    open fun mapPeriodId(childId: Any?, childPeriodId: MediaPeriodId): MediaPeriodId? = childPeriodId

    open fun mapWindowIndex(childWindowIndex: Int, childId: Any?): Int = childWindowIndex

    open fun mapMediaTime(childTimeMs: Long, childId: Any?): Long = childTimeMs
}

/** A session's start and stop time; a stop of -9223372036854775807 leaves it open. */
class SessionTiming(@JvmField val startMs: Long, @JvmField val stopMs: Long)

/** A stream's timeline, published to its listeners on each refresh. */
class StreamSource {
    @JvmField
    var seekable = false
    @JvmField
    var live = false
    @JvmField
    var placeholder = true
    @JvmField
    var durationUs = 0L
    /**
     * A plain ArrayList: a listener that adds or removes listeners during
     * notifySourceInfoRefreshed makes forEach throw ConcurrentModificationException.
     */
    @JvmField
    val listeners = ArrayList<(StreamSource) -> Unit>()

    fun notifySourceInfoRefreshed() {
        // Listeners run in the order they were added, on the calling thread.
        listeners.forEach { it(this) }
    }
}
