// Stand-in for a Material library listener (outside code that can't be had).
package com.google.android.material.button

interface a_2 {
    fun e(value: Int)
}
