// Stand-in for the audience SDK's warning log (outside code that can't be had).
package com.gemius.sdk.audience.internal

import android.util.Log

object h_2 {
    @JvmStatic
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun x(tag: String, msg: String, th: Throwable) {
        Log.w(tag, msg, th)
    }
}
