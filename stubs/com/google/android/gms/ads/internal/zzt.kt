// Stand-in for the ads SDK's exception reporter (outside code that can't be had).
package com.google.android.gms.ads.internal

import android.util.Log

class zzt {
    /** Reports an exception under a tag. */
    class Reporter {
        fun zzt(th: Throwable, tag: String) {
            Log.e("Ads", tag, th)
        }
    }

    companion object {
        private val reporter = Reporter()

        @JvmStatic
        fun zzo() = reporter
    }
}
