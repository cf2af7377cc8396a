/*
 * Combines renderer support flags into one Int with bitwise OR.
 */
package z2

object RendererCapabilities {
    /** Packs a renderer's support flags into one value. */
    @JvmStatic
    fun create(format: Int, adaptive: Int, tunneling: Int, hardware: Int): Int = format or adaptive or tunneling or hardware
}
