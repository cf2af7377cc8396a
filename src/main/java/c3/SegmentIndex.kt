/*
 * Declares a segment index's queries, each taking zero to two long arguments and returning a long,
 * a d3.SegmentLocation or a boolean.
 */
package c3

/** An index of segments by time. */
interface SegmentIndex {
    fun A(position: Long): Long
    fun B(first: Long, second: Long): Long
    fun y(): Long
    fun h(first: Long, second: Long): Long
    fun o(first: Long, second: Long): Long
    fun f(first: Long, second: Long): Long
    fun d(first: Long, second: Long): Long
    fun a(position: Long): Long
    fun i(position: Long): d3.SegmentLocation
    fun w(): Boolean
}
