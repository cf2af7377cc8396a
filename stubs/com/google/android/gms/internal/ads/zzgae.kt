// Stand-in for the ads SDK's future callback and log (outside code that can't be had).
package com.google.android.gms.internal.ads

import android.util.Log

/** A future's callback: [zza] on failure, [zzb] on success. */
interface zzgae<T> {
    fun zza(th: Throwable)
    fun zzb(obj: T)
}

/** The ads log. */
object zzcgv {
    @JvmStatic
    fun zzh(msg: String, th: Throwable) {
        Log.e("Ads", msg, th)
    }

    @JvmStatic
    fun zze(msg: String) {
        Log.d("Ads", msg)
    }
}
