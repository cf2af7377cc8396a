/*
 * Navigates tables in a flat buffer. A table's first int points back to its vtable. The vtable's
 * first short is its size, and its later shorts give field offsets from the table's start.
 */
package emojimeta

import java.nio.ByteBuffer

/**
 * A flat table at [position] in [buffer]: the emoji metadata list, whose field 6 is the vector of
 * its items.
 */
open class MetadataList(@JvmField val buffer: ByteBuffer, @JvmField val position: Int) {

    /** The offset of the field at [vtableOffset] from the table's start; 0 when it is absent. */
    fun fieldOffset(vtableOffset: Int): Int {
        // For example, a table at 100 whose first int is 12 has its vtable at 88.
        val vtable = position - buffer.getInt(position)
        // A vtableOffset at or beyond the vtable's size means the field is absent.
        return if (vtableOffset < buffer.getShort(vtable)) buffer.getShort(vtable + vtableOffset).toInt() else 0
    }

    /** The position of the vector held at [vtableOffset]'s field, after its length. */
    fun vector(vtableOffset: Int): Int {
        val start = position + fieldOffset(vtableOffset)
        // The field holds a relative offset to the vector, and the vector's 4-byte length comes
        // before its elements.
        return start + buffer.getInt(start) + 4
    }
}

/**
 * One emoji's table: field 4 is its id and field 16 its codepoints.
 */
class MetadataItem(buffer: ByteBuffer, position: Int) : MetadataList(buffer, position)
