// Stand-in for the engine's spell-check plugin (a host program, not rebuilt): it holds the pending
// request until the engine answers it.
package io.flutter.plugin.editing

import channel.MethodResult

open class g_2 {
    @JvmField
    var pending: MethodResult? = null

    /** Starts a spell check of [text] in [locale]; only one may be pending. */
    open fun a(text: String, locale: String, result: MethodResult) {
        // A second request while one is pending throws IllegalStateException here, unlike
        // Flutter's spell-check plugin, which answers it with an error result. This stub also only
        // stores the result and starts no spell check.
        check(pending == null) { "Previous spell check request still pending." }
        pending = result
    }
}
