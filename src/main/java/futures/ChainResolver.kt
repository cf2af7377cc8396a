/*
 * Declares a future chain's completer handle and the contract that receives it and returns any
 * value.
 */
package futures

/** Completes a future chain. */
interface ChainHandle

/** Takes the completer of a future chain. */
interface ChainResolver {
    fun setChainResult(result: ChainHandle): Any
}
