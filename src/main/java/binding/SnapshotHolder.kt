/*
 * Observers are called in the order they were added, each with the current snapshot, which may be
 * null; assigning snapshot alone notifies no one.
 */
package binding

import watch.Snapshot

/**
 * Holds the latest snapshot and tells its observers each time it changes.
 */
class SnapshotHolder {
    @JvmField
    var snapshot: Snapshot? = null
    @JvmField
    val observers = ArrayList<(Snapshot?) -> Unit>()

    fun notifyChanged() {
        observers.forEach { it(snapshot) }
    }
}
