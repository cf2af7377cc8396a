/*
 * Each session starts in OPENING and moves to RELEASED when the close finishes; finishClose does
 * not take lock itself, so any locking falls to its caller.
 */
package camera

import capture.SessionState

/**
 * A capture session's state, guarded by [lock].
 */
class SessionController(@JvmField var openerHolder: Any?) {
    @JvmField
    val lock = Any()
    @JvmField
    var state: Any? = SessionState.OPENING

    /** Completes the close: the session is released. */
    fun finishClose() {
        state = SessionState.RELEASED
    }
}
