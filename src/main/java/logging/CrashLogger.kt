/*
 * Sends debug and warning messages to Logcat under one tag, with a shared default instance using
 * the FirebaseCrashlytics tag.
 */
package logging

import android.util.Log

/** Logs crash-reporting messages under [tag]. */
class CrashLogger(@JvmField val tag: String) {

    fun debug(msg: String) {
        Log.d(tag, msg)
    }

    fun warn(msg: String, t: Throwable?) {
        Log.w(tag, msg, t)
    }

    companion object {
        @JvmField
        val DEFAULT = CrashLogger("FirebaseCrashlytics")
    }
}
