/*
 * Declares three analytics callbacks: one takes only parameters, one takes parameters and an event
 * name, and one adds an origin as well.
 */
package analytics

import android.os.Bundle

/** Logs the app-exception event. */
interface EventLogger {
    fun logEvent(params: Bundle?)
}

/** Told of each analytics event logged. */
interface EventReceiver {
    fun onEvent(params: Bundle?, name: String?)
}

/** Logs the event [name] under [origin]. */
fun interface AnalyticsSink {
    fun logEvent(origin: String, name: String, params: Bundle?)
}
