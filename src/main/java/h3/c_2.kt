package h3

interface c_2 {
    fun b(value: Int)
}
