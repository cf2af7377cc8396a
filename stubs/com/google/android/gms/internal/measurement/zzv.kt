// Stand-in for the measurement SDK's log levels and log bridge (outside code that can't be had).
package com.google.android.gms.internal.measurement

enum class zzs { DEBUG, ERROR, INFO, VERBOSE, WARN }

interface zzv {
    fun zza(level: zzs, str: String, args: List<Any?>, primary: Boolean, secondary: Boolean)
}
