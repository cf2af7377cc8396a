/*
 * Lists a session's lifecycle states, from OPENING through OPENED and CLOSED to RELEASING and
 * RELEASED, alongside the opener contract.
 */
package capture

/**
 * Opens capture sessions; [stop] cancels pending open work.
 */
interface SessionOpener {
    fun stop(): Boolean
}

enum class SessionState { OPENING, OPENED, CLOSED, RELEASING, RELEASED }
