// Stand-in for the ads SDK's signal generator and its event pings (outside code that can't be had).
package com.google.android.gms.ads.nonagon.signalgeneration

import android.util.Log

/** A signal generator: [m] where pings go, [e] the request they belong to. */
class zzaa(@JvmField val m: String, @JvmField val e: String?)

object zzf {
    /** Sends the event ping [action] with its parameters. */
    @JvmStatic
    fun zzc(m: String, e: String?, action: String, vararg params: android.util.Pair<String, String?>) {
        Log.i("Ads", "$m $e $action " + params.joinToString { it.first + "=" + it.second })
    }
}
