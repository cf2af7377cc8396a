/*
 * Boxes an exception in a Failure, returned as Any so it can fill a result slot.
 */
package results

object ErrorFactory {
    /** The failure a suspended call resumes with. */
    class Failure(@JvmField val exception: Throwable)

    fun createFailure(exception: Exception): Any = Failure(exception)
}
