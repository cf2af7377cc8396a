// Stand-in for the measurement service and its logs (outside code that can't be had).
package com.google.android.gms.measurement.internal

import android.util.Log

/** The measurement service, with its log. */
class zzgy {
    private val log = Logs()

    fun zzj() = log

    /** The loggers by level; primary and secondary variants log under their own tags. */
    class Logs {
        fun zzc() = Logger(Log.DEBUG, "FA")
        fun zzm() = Logger(Log.ERROR, "FA-primary")
        fun zzh() = Logger(Log.ERROR, "FA")
        fun zzg() = Logger(Log.ERROR, "FA-secondary")
        fun zzw() = Logger(Log.WARN, "FA-primary")
        fun zzv() = Logger(Log.WARN, "FA")
        fun zzu() = Logger(Log.WARN, "FA-secondary")
        fun zzp() = Logger(Log.VERBOSE, "FA")
        fun zzn() = Logger(Log.INFO, "FA")
    }

    class Logger(private val priority: Int, private val tag: String) {
        fun zza(msg: String) = write(msg)
        fun zza(msg: String, a: Any?) = write(msg, a)
        fun zza(msg: String, a: Any?, b: Any?) = write(msg, a, b)
        fun zza(msg: String, a: Any?, b: Any?, c: Any?) = write(msg, a, b, c)

        private fun write(msg: String, vararg args: Any?) {
            Log.println(priority, tag, if (args.isEmpty()) msg else msg + ": " + args.joinToString())
        }
    }
}

/** The upload service: handles the response to an upload. */
class zznd {
    fun s(finished: Boolean, status: Int, error: Throwable?, body: ByteArray?) {
        if (error == null && status in 200..299) {
            Log.v("FA", "Upload succeeded: $status, ${body?.size ?: 0} bytes")
        } else {
            Log.w("FA", "Upload failed: $status", error)
        }
    }
}
