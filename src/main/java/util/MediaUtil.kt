/*
 * Small media helpers: null-aware equality, error logging and conversion from milliseconds to
 * microseconds.
 */
package util

import android.util.Log

object MediaUtil {
    /** Equal, or both null. */
    fun areEqual(a: Any?, b: Any?): Boolean = a == b
}

object Logger {
    fun logError(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }
}

object TimeUtil {
    /**
     * Multiplies by 1000, so 1500 ms gives 1,500,000 us.
     */
    fun msToUs(ms: Long): Long = ms * 1000
}
