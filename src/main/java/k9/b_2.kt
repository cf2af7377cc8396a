package k9

/** A clock. */
fun interface b_2 {
    fun getTime(): Long
}

class a_2 {
    companion object {
        /** Provides the wall clock. */
        @JvmField
        val a = object : wh.a_2 {
            override fun get() = b_2 { System.currentTimeMillis() }
        }
    }
}
