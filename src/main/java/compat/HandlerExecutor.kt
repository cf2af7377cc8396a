/*
 * Turns a Handler into an Executor by posting each task, and pairs an API 28 capture session with
 * an optional executor.
 */
package compat

import android.hardware.camera2.CameraCaptureSession
import android.os.Handler
import java.util.concurrent.Executor

/**
 * Runs each task on the handler's thread.
 */
class HandlerExecutor(@JvmField val handler: Handler) : Executor {
    override fun execute(command: Runnable) {
        // When the looper is quitting, post returns false; that result is ignored and the task
        // does not run.
        handler.post(command)
    }
}

/**
 * A capture session from API 28, which takes executors itself.
 */
class SessionCompatApi28(@JvmField val session: CameraCaptureSession, @JvmField val executor: Executor?)
