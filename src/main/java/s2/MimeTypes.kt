/*
 * Tests for the image/ prefix, case-sensitively.
 */
package s2

object MimeTypes {
    /** Whether [mimeType] is an image type. */
    @JvmStatic
    fun isImage(mimeType: String): Boolean = mimeType.startsWith("image/")
}
