package s2

object z_2 {
    /** Whether [mimeType] is an image type. */
    @JvmStatic
    fun j(mimeType: String): Boolean = mimeType.startsWith("image/")
}
