// Stand-in for play-services-base's combined API client and its connection callbacks (the
// play-services-base library is not used, see README).
package com.google.android.gms.common.api.internal

import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

interface zabz {
    fun zaa(connectionResult: ConnectionResult)
    fun zab(bundle: Bundle?)
    fun zac(i: Int, z: Boolean)
}

/**
 * Two API clients joined as one: [j] and [k] are the results of the two sides, [i] the connection
 * hint, [e] the callbacks told the combined outcome and [b] the other side's listener.
 */
class a_2(@JvmField val e: Callbacks, @JvmField val b: zabz) {
    @JvmField
    val m: Lock = ReentrantLock()
    @JvmField
    var i: Bundle? = null
    @JvmField
    var j: ConnectionResult? = null
    @JvmField
    var k: ConnectionResult? = null
    @JvmField
    var l = false

    interface Callbacks {
        fun onConnected(hint: Bundle?)
        fun onConnectionFailed(result: ConnectionResult)
        fun onConnectionSuspended(cause: Int)
    }

    companion object {
        /** Once both sides have a result, tells the callbacks whether the client connected. */
        @JvmStatic
        fun d(client: a_2) {
            val first = client.j ?: return
            val second = client.k ?: return
            if (first.isSuccess && second.isSuccess) {
                client.e.onConnected(client.i)
            } else {
                client.e.onConnectionFailed(if (first.isSuccess) second else first)
            }
        }
    }
}
