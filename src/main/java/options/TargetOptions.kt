/*
 * Two option keys with the ids target.class and target.name, shared as constants.
 */
package options

/** The key of a configuration option. */
class Option(@JvmField val id: String)

object TargetOptions {
    @JvmField
    val TARGET_CLASS = Option("target.class")
    @JvmField
    val TARGET_NAME = Option("target.name")
}
