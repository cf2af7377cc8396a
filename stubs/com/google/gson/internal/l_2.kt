// Stand-in for a gson object constructor under another name (outside code that can't be had).
package com.google.gson.internal

/** Makes a new object on each [u]. */
interface l_2 {
    fun u(): Any?
}
