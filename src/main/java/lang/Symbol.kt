/*
 * Identity equality is inherited from Any, and toString shows the name in angle brackets, for
 * example <NULL>.
 */
package lang

/**
 * A named sentinel, equal only to itself.
 */
class Symbol(@JvmField val name: String) {
    override fun toString() = "<$name>"
}

/** Thrown for a value of a type that no branch handles. */
class MissingBranchException : RuntimeException()
