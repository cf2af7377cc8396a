/*
 * Supplies the wall clock as a TimeSource behind an InstanceProvider; it reads
 * System.currentTimeMillis on every call.
 */
package clock

import provider.InstanceProvider

/** A clock. */
fun interface TimeSource {
    fun getTime(): Long
}

object WallClock {
    /** Provides the wall clock. */
    @JvmField
    val PROVIDER = InstanceProvider { TimeSource { System.currentTimeMillis() } }
}
