/*
 * Reads an entire stream as UTF-8 without closing it, and closes resources while logging any
 * IOException under the FirebaseCrashlytics tag.
 */
package hd

import android.util.Log
import java.io.Closeable
import java.io.InputStream

object StreamUtils {
    /** The whole of [stream] as UTF-8 text. */
    @JvmStatic
    fun streamToString(stream: InputStream): String = stream.readBytes().toString(Charsets.UTF_8)

    /** Closes [closeable] when there is one; a failure is logged with [message]. */
    @JvmStatic
    fun closeOrLog(closeable: Closeable?, message: String) {
        try {
            // A null closeable is skipped; only IOException is caught, so other exceptions
            // propagate.
            closeable?.close()
        } catch (e: java.io.IOException) {
            Log.e("FirebaseCrashlytics", message, e)
        }
    }
}
