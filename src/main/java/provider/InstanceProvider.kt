/*
 * A serializable single-method supplier that yields a dependency each time it is called.
 */
package provider

/** Provides the current value of one dependency. */
fun interface InstanceProvider : java.io.Serializable {
    fun get(): Any?
}
