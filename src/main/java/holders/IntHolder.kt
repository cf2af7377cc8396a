/*
 * Boxes a mutable int so it can be shared and updated by reference.
 */
package holders

class IntHolder(@JvmField var value: Int)
