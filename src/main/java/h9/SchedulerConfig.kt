/*
 * Groups per-priority scheduling settings with the clock that times them; PriorityConfig compares
 * by value, and DEVICE_IDLE is the only job condition.
 */
package h9

import clock.TimeSource

/** The scheduling settings of each priority, timed by [clock]. */
class SchedulerConfig(@JvmField val clock: TimeSource, @JvmField val configs: Map<y8.Priority, PriorityConfig>)

/** A priority's delta and maximum delay in milliseconds, and the conditions a job needs. */
data class PriorityConfig(val delta: Long, val maxAllowedDelay: Long, val flags: Set<Flag>)

enum class Flag { DEVICE_IDLE }
