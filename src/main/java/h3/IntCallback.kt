/*
 * Declares a single-method callback that takes one int.
 */
package h3

interface IntCallback {
    fun b(value: Int)
}
