/*
 * Carries platform-view requests from the engine as value types: a creation with its position,
 * size, direction, display mode and optional parameters, a resize, and a touch with its raw
 * pointer data. As data classes they compare and hash by every field.
 */
package app.dispatch

import java.nio.ByteBuffer

/** How a platform view is shown. */
enum class DisplayMode { HYBRID_ONLY, TEXTURE_WITH_VIRTUAL_FALLBACK, TEXTURE_WITH_HYBRID_FALLBACK }

/**
 * params holds the raw creation argument bytes, or null when there are none.
 */
data class PlatformViewCreationRequest(
    val viewId: Int,
    val viewType: String,
    val top: Double,
    val left: Double,
    val width: Double,
    val height: Double,
    val direction: Int,
    val mode: DisplayMode,
    val params: ByteBuffer?,
)

data class PlatformViewResizeRequest(val viewId: Int, val width: Double, val height: Double)

/** A touch on a platform view, as the engine sends it. */
data class PlatformViewTouch(
    val viewId: Int,
    val downTime: Number,
    val eventTime: Number,
    val action: Int,
    val pointerCount: Int,
    val pointerProperties: Any?,
    val pointerCoords: Any?,
    val metaState: Int,
    val buttonState: Int,
    val xPrecision: Float,
    val yPrecision: Float,
    val deviceId: Int,
    val edgeFlags: Int,
    val source: Int,
    val flags: Int,
    val motionEventId: Long,
)
