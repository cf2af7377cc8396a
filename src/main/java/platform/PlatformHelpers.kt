/*
 * Reads the listeners registered on a DisplayManager by reflecting over its private fields, and
 * deletes files, logging a failure instead of throwing.
 */
package platform

import android.hardware.display.DisplayManager
import android.util.Log
import java.io.File

object PlatformHelpers {
    /** A new list of the listeners registered on [dm] now. */
    fun getDisplayListeners(dm: DisplayManager): ArrayList<DisplayManager.DisplayListener> {
        // field makes each private field accessible; a name that is not declared makes
        // getDeclaredField throw NoSuchFieldException.
        val global = field(dm, "mGlobal")!!
        val delegates = field(global, "mDisplayListeners") as List<*>
        // Each entry wraps its listener in mListener. The result is a fresh list, so changing it
        // leaves the registrations alone.
        return delegates.mapTo(ArrayList()) { field(it!!, "mListener") as DisplayManager.DisplayListener }
    }

    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /** Deletes [file]; a failure is only logged. */
    fun deleteFile(file: File) {
        if (!file.delete()) Log.w("PlatformHelpers", "Could not delete $file")
    }
}
