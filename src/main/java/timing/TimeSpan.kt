/*
 * Millisecond durations, and a unit enum whose entries carry their length in milliseconds.
 */
package timing

/**
 * A length of time in milliseconds.
 */
data class TimeSpan(val millis: Long)

/**
 * A unit of time, with its length in milliseconds.
 */
enum class SpanUnit(@JvmField val millis: Long) {
    SECONDS(1000L),
}
