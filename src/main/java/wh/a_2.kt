package wh

/** Provides the current value of one dependency. */
fun interface a_2 : java.io.Serializable {
    fun get(): Any?
}
