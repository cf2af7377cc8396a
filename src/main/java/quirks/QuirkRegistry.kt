/*
 * Holds device quirks and finds the first one of a requested type.
 */
package quirks

/** A device's known fault. */
class DeviceQuirk

/** The quirks this device has. */
class QuirkRegistry(private val quirks: List<Any>) {

    /**
     * Takes the first match in list order, cast to the type; gives null when nothing matches, as
     * with the empty INSTANCE.
     */
    fun <T> get(type: Class<T>): T? = quirks.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }

    companion object {
        @JvmField
        val INSTANCE = QuirkRegistry(ArrayList())
    }
}
