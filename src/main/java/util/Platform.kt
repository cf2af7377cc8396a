/*
 * Reads the API level on each access, and checks a value for null, throwing IllegalStateException
 * without a message.
 */
package util

import android.os.Build

object Platform {
    /** The device's API level. */
    val sdkInt: Int
        get() = Build.VERSION.SDK_INT
}

object Checks {
    /** Throws IllegalStateException when [value] is null. */
    fun requireState(value: Any?): Any = value ?: throw IllegalStateException()
}
