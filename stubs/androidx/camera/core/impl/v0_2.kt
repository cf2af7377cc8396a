// Stand-ins for the camera library's configuration types (outside code that can't be had).
package androidx.camera.core.impl

import options.Option

/** A mutable configuration. */
interface u0_2

/** A use case's configuration. */
interface q1_2

/** Builds a use case's configuration. */
interface p1_2 {
    fun s(): u0_2
    fun t(): q1_2
}

/** Options by key, which may change. */
class v0_2 private constructor() : u0_2 {
    @JvmField
    val options = HashMap<Option, Any?>()

    /** The option's value; an option never set throws IllegalArgumentException. */
    fun d(option: Option): Any? =
        if (options.containsKey(option)) options[option] else throw IllegalArgumentException("Option does not exist: " + option.id)

    fun m(option: Option, value: Any?) {
        options[option] = value
    }

    companion object {
        @JvmStatic
        fun j() = v0_2()
    }
}

/** Options by key, fixed. */
class y0_2 private constructor(@JvmField val options: Map<Option, Any?>) {
    companion object {
        @JvmStatic
        fun g(config: v0_2) = y0_2(HashMap(config.options))
    }
}

/** The image-capture configuration over [a]. */
class m0_2(@JvmField val a: y0_2) : q1_2
