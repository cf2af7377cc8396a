/*
 * A single mutable slot that holds any value, null included.
 */
package wrap

class Holder(@JvmField var value: Any?)
