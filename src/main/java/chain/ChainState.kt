/*
 * Keeps the chain's completer handle in a mutable field, which is null until it is assigned.
 */
package chain

import futures.ChainHandle

/** A future chain; its completer may be set once. */
class ChainState {
    @JvmField
    var completer: ChainHandle? = null
}
