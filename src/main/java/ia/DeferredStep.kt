/*
 * Declares one no-argument, no-result step that is run by calling zab.
 */
package ia

/** A step queued until the delegate exists. */
fun interface DeferredStep {
    fun zab()
}
