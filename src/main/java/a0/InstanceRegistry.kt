/*
 * Builds each requested class on its first lookup through its no-argument constructor, then hands
 * back the cached object from the shared INSTANCE on every later lookup.
 */
package a0

/** A component, made once by the registry. */
class Component

/** Makes and keeps one instance of each class asked for. */
class InstanceRegistry {
    private val instances = HashMap<Class<*>, Any>()

    fun get(type: Class<*>): Any? = instances.getOrPut(type) { type.getDeclaredConstructor().newInstance() }

    companion object {
        @JvmField
        val INSTANCE = InstanceRegistry()
    }
}
