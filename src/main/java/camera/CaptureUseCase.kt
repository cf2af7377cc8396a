package camera

import android.graphics.Rect
import android.util.Size

/** The use case that captures still images. */
class CaptureUseCase

/** A resolution with its crop and rotation, equal by value. */
data class ResolutionInfo(val size: Size, val cropRect: Rect, val rotationDegrees: Int)
