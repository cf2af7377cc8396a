/*
 * Broadcasts DRM session events to every listener in a copy-on-write list, adding the window index
 * and period id the dispatcher was built with. Listeners added or removed during a broadcast
 * affect only later broadcasts.
 */
package drm

import java.util.concurrent.CopyOnWriteArrayList
import source.MediaPeriodId

/** Told of DRM session events in a window and period. */
interface DrmEventListener {
    fun onDrmSessionAcquired(windowIndex: Int, periodId: MediaPeriodId?, state: Int)
    fun onDrmKeysLoaded(windowIndex: Int, periodId: MediaPeriodId?)
    fun onDrmSessionManagerError(windowIndex: Int, periodId: MediaPeriodId?, error: Exception?)
    fun onDrmKeysRestored(windowIndex: Int, periodId: MediaPeriodId?)
    fun onDrmKeysRemoved(windowIndex: Int, periodId: MediaPeriodId?)
    fun onDrmSessionReleased(windowIndex: Int, periodId: MediaPeriodId?)
}

/**
 * Tells every listener of [listeners] of each DRM event, in window [windowIndex] and period
 * [mediaPeriodId].
 */
class DrmEventDispatcher(
    @JvmField val listeners: CopyOnWriteArrayList<DrmEventListener>,
    @JvmField val windowIndex: Int,
    @JvmField val mediaPeriodId: MediaPeriodId?,
) {
    /**
     * Listeners are called in list order on the caller's thread, and an exception thrown by one
     * stops the rest from being called.
     */
    fun drmSessionAcquired(state: Int) = listeners.forEach { it.onDrmSessionAcquired(windowIndex, mediaPeriodId, state) }

    fun drmKeysLoaded() = listeners.forEach { it.onDrmKeysLoaded(windowIndex, mediaPeriodId) }

    fun drmSessionManagerError(error: Exception?) = listeners.forEach { it.onDrmSessionManagerError(windowIndex, mediaPeriodId, error) }

    fun drmKeysRestored() = listeners.forEach { it.onDrmKeysRestored(windowIndex, mediaPeriodId) }

    fun drmKeysRemoved() = listeners.forEach { it.onDrmKeysRemoved(windowIndex, mediaPeriodId) }

    fun drmSessionReleased() = listeners.forEach { it.onDrmSessionReleased(windowIndex, mediaPeriodId) }
}
