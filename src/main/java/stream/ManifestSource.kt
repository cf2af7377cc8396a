/*
 * Tracks manifest load errors: the loader rethrows its last error on demand, and the source keeps
 * a fatal one.
 */
package stream

import java.io.IOException

/** Loads a manifest; [error] is the error the load stopped on. */
class ManifestLoader {
    @JvmField
    var error: IOException? = null

    /**
     * Throws the stored error on every call until it is cleared; a null error makes this a no-op.
     */
    fun maybeThrowError() {
        error?.let { throw it }
    }
}

/** A manifest source; [fatalError] is set when a transfer failed for good. */
class ManifestSource(@JvmField val loader: ManifestLoader) {
    @JvmField
    var fatalError: IOException? = null
}
