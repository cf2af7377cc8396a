package wh

/** Provides the current value of one dependency. */
fun interface a_2 {
    fun get(): Any?
}
