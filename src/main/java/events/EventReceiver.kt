/*
 * A single-method callback that takes the event's parameters as a Bundle, which may be null.
 */
package events

import android.os.Bundle

/** Logs the app-exception analytics event. */
interface EventReceiver {
    fun logAnalyticsEvent(param: Bundle?)
}
