/*
 * A small state hierarchy for a store: an initial singleton and a failed state, both at version 0,
 * a data state carrying a value, and a terminal state.
 */
package store

/**
 * A store's state, at a data version.
 */
abstract class StoreState(@JvmField val version: Int)

/**
 * The private constructor leaves instance as the only initial state.
 */
class InitialState private constructor() : StoreState(0) {
    companion object {
        @JvmField
        val instance = InitialState()
    }
}

class FailedState(@JvmField val error: Throwable) : StoreState(0)

class DataState(version: Int, @JvmField val data: Any?) : StoreState(version)

/** The terminal state, never replaced. */
class FinalState(version: Int) : StoreState(version)
