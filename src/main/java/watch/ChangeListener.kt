/*
 * A snapshot marker type, and a listener told of updates and clears from a source.
 */
package watch

/**
 * A snapshot value.
 */
interface Snapshot

/**
 * Told when the watched snapshot changes or is cleared.
 */
interface ChangeListener {
    fun onUpdate(source: Any?, snapshot: Snapshot?)
    fun onClear(source: Any?)
}
