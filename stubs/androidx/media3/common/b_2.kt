// Stand-in for the media library's track format (outside code that can't be had).
package androidx.media3.common

/** A track format; [n] is its sample MIME type. */
class b_2(@JvmField val n: String?)
