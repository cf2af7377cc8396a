package k6

/** Takes the values a consumer is given. */
fun interface b_2 {
    fun accept(value: Any?)
}
