/*
 * Its single method takes no arguments and returns nothing, so failure can only be reported by
 * throwing.
 */
package loader

/** Throws the error a load stopped on, if any. */
interface ErrorThrower {
    fun copyPayloadFromBuffer()
}
