/*
 * A single-method consumer of one nullable value of any type.
 */
package k6

/** Takes the values a consumer is given. */
fun interface ValueConsumer {
    fun accept(value: Any?)
}
