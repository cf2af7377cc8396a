package h9

/** The scheduling settings of each priority, timed by [clock]. */
class b_2(@JvmField val clock: k9.b_2, @JvmField val configs: Map<y8.d_2, c_2>)

/** A priority's delta and maximum delay in milliseconds, and the conditions a job needs. */
data class c_2(val delta: Long, val maxAllowedDelay: Long, val flags: Set<e_2>)

enum class e_2 { DEVICE_IDLE }
