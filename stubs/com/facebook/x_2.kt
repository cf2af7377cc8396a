// Stand-ins for the social SDK's dialog callback and its error (outside code that can't be had).
package com.facebook

import android.os.Bundle

/** Told when a dialog completes, with its data or its error. */
interface x_2 {
    fun p(data: Bundle?, error: m_2?)
}

class m_2(message: String?) : RuntimeException(message)
