// Stand-ins for the crash reporter's sender and its failure (outside code that can't be had).
package org.acra.sender

import android.content.Context
import org.acra.data.a_2

/** Sends one report. */
interface d_2 {
    @Throws(e_2::class)
    fun a(context: Context, report: a_2)
}

class e_2(message: String, cause: Throwable?) : Exception(message, cause)
