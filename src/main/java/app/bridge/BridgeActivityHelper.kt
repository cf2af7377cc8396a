/*
 * Builds the reply intent for a bridge activity, and declares a dialog host and a parameter writer
 * whose method may throw UnsupportedEncodingException.
 */
package app.bridge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.m_2

object BridgeActivityHelper {
    /**
     * The result for the launching [intent]: its action, with [data] on success or the error's message
     * under "error".
     */
    fun createResultIntent(intent: Intent?, data: Bundle?, error: m_2?): Intent? {
        // Copies only the launching intent's action, so its other extras are not carried over; a
        // null intent gives a result with a null action.
        val result = Intent(intent?.action)
        if (data != null) result.putExtras(data)
        // Data and error may both be present in the result, and the error's message may itself be
        // null.
        if (error != null) result.putExtra("error", error.message)
        return result
    }
}

/** The host of a dialog; [activity] is null once it is detached. */
class DialogHost(@JvmField var activity: Activity?)

interface ParamWriter {
    @Throws(java.io.UnsupportedEncodingException::class)
    fun addEncodedParam(name: String?, value: String)
}
