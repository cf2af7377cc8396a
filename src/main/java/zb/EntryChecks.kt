/*
 * Rejects map entries whose key or value is null; each message shows the other half of the entry.
 */
package zb

object EntryChecks {
    /** Throws NullPointerException when the key or the value is null. */
    @JvmStatic
    fun checkEntryNotNull(key: Any?, value: Any?) {
        // The key is checked first, so an entry with both halves null reports the key.
        if (key == null) throw NullPointerException("null key in entry: null=$value")
        if (value == null) throw NullPointerException("null value in entry: $key=null")
    }
}
