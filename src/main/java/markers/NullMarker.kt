/*
 * A single shared NULL symbol, so a reference comparison against it is reliable.
 */
package markers

import lang.Symbol

object NullMarker {
    /** Stands for null where null can't be stored. */
    @JvmField
    val symbol = Symbol("NULL")
}
