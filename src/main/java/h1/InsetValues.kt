/*
 * Holds four inset values and converts them to platform Insets through Insets.of, which exists
 * only from API 29.
 */
package h1

import android.graphics.Insets

/** Four insets, equal by value. */
data class InsetValues(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    fun toPlatform(): Insets = Insets.of(left, top, right, bottom)

    companion object {
        @JvmStatic
        fun of(left: Int, top: Int, right: Int, bottom: Int) = InsetValues(left, top, right, bottom)
    }
}
