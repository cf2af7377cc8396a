/*
 * Fans each media-source load event out to every registered listener, tagging it with the
 * dispatcher's window index and period id. Each public method wraps one MediaSourceListener
 * callback in the shared each helper.
 */
package dispatch

import java.io.IOException
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList
import media.MediaLoadData
import source.LoadEventInfo
import source.MediaPeriodId
import source.MediaSourceListener

/**
 * Tells every listener of [listeners] of each load, in window [windowIndex] and period
 * [mediaPeriodId].
 */
class SourceEventDispatcher(
    @JvmField val listeners: CopyOnWriteArrayList<*>,
    @JvmField val windowIndex: Int,
    @JvmField val mediaPeriodId: MediaPeriodId?,
) : Serializable {
    /**
     * Each element is cast to MediaSourceListener, so an element of another type throws
     * ClassCastException partway through the dispatch. Iterating the copy-on-write list walks a
     * snapshot, so listeners added meanwhile are not reached.
     */
    private fun each(event: MediaSourceListener.() -> Unit) = listeners.forEach { (it as MediaSourceListener).event() }

    fun loadStarted(info: LoadEventInfo?, data: MediaLoadData) = each { onLoadStarted(windowIndex, mediaPeriodId, info, data) }

    fun loadCompleted(info: LoadEventInfo?, data: MediaLoadData) = each { onLoadCompleted(windowIndex, mediaPeriodId, info, data) }

    fun loadCanceled(info: LoadEventInfo?, data: MediaLoadData) = each { onLoadCanceled(windowIndex, mediaPeriodId, info, data) }

    /**
     * The error, which may be null, and wasCanceled are passed through unchanged.
     */
    fun loadError(info: LoadEventInfo?, data: MediaLoadData, error: IOException?, wasCanceled: Boolean) =
        each { onLoadError(windowIndex, mediaPeriodId, info, data, error, wasCanceled) }

    fun upstreamDiscarded(data: MediaLoadData) = each { onUpstreamDiscarded(windowIndex, mediaPeriodId, data) }

    fun downstreamFormatChanged(data: MediaLoadData) = each { onDownstreamFormatChanged(windowIndex, mediaPeriodId, data) }
}
