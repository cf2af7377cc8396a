/*
 * A mutable header map that keeps insertion order, tagged with an integer kind.
 */
package ph

/** A header builder: [values] holds the values of each header name, in the order added. */
class HeaderBuilder(@JvmField val kind: Int) {
    @JvmField
    val values = LinkedHashMap<Any?, Any?>()
}
