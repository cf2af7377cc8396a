/*
 * Multiplies by the unit's length in milliseconds; for example, 5 units of 1000 ms give 5000.
 */
package convert

import timing.SpanUnit

object DurationConverter {
    /** [value] in [unit], as milliseconds. */
    fun toDuration(value: Int, unit: SpanUnit): Long = value * unit.millis
}
