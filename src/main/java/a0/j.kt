package a0

/** A component, made once by the registry. */
class c0_2

/** Makes and keeps one instance of each class asked for. */
class j {
    private val instances = HashMap<Class<*>, Any>()

    fun p(type: Class<*>): Any? = instances.getOrPut(type) { type.getDeclaredConstructor().newInstance() }

    companion object {
        @JvmField
        val a = j()
    }
}
