package unnamed

object StringHelpers {
    fun concat(a: String, b: String): String = a + b
}
