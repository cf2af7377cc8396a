package e1

import android.content.Context

object h_2 {
    /** The colour value of the colour resource [id]. */
    @JvmStatic
    fun getColor(context: Context, id: Int): Int = context.getColor(id)
}
