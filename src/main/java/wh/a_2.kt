package wh

/** Provides the current value of one dependency. */
interface a_2 {
    fun get(): Any?
}
