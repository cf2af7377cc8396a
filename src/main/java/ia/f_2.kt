package ia

/** A step queued until the delegate exists. */
fun interface f_2 {
    fun zab()
}
