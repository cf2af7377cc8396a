package h1

import android.graphics.Insets

/** Four insets, equal by value. */
data class c_2(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    fun toPlatform(): Insets = Insets.of(left, top, right, bottom)

    companion object {
        @JvmStatic
        fun b(left: Int, top: Int, right: Int, bottom: Int) = c_2(left, top, right, bottom)
    }
}
