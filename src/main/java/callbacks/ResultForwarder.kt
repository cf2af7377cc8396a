/*
 * Turns a finished resize into a success carrying a map such as {width=200.0, height=100.0}; kind
 * is not checked.
 */
package callbacks

import channel.MethodResult

/** Kind 4 answers a resize once it is done, with the new width and height. */
class ResultForwarder(private val result: MethodResult, @JvmField val kind: Int) {
    fun onResized(width: Double, height: Double) {
        result.success(mapOf("width" to width, "height" to height))
    }
}
