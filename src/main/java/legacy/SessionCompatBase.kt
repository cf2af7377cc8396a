package legacy

import android.hardware.camera2.CameraCaptureSession
import java.util.concurrent.Executor

/**
 * A capture session before API 28, whose callbacks go through [executor].
 */
class SessionCompatBase(@JvmField val session: CameraCaptureSession, @JvmField val executor: Executor)
