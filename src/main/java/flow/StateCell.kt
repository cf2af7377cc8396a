/*
 * Wraps an AtomicReference so that null can take part in compare-and-set, storing the shared NULL
 * symbol in its place. The comparison is by reference, so expect must be the very object the cell
 * holds, not merely an equal one.
 */
package flow

import java.util.concurrent.atomic.AtomicReference
import markers.NullMarker

/**
 * An atomic cell; null is stored as [NullMarker.symbol].
 */
class StateCell(initial: Any?) {
    private val ref = AtomicReference(initial ?: NullMarker.symbol)

    val value: Any?
        get() = ref.get().takeIf { it !== NullMarker.symbol }

    /** Stores [update] only if the cell still holds [expect]. */
    fun compareAndSet(expect: Any?, update: Any?): Boolean =
        ref.compareAndSet(expect ?: NullMarker.symbol, update ?: NullMarker.symbol)
}

object StateCells {
    fun create(initial: Any?) = StateCell(initial)
}
