package z2

object e_2 {
    /** Packs a renderer's support flags into one value. */
    @JvmStatic
    fun f(format: Int, adaptive: Int, tunneling: Int, hardware: Int): Int = format or adaptive or tunneling or hardware
}
