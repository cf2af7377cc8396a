/*
 * Reads emoji metadata straight out of a flat-table buffer and builds a trie keyed by codepoints.
 * EmojiEntry finds its item in the list held by the bridge's owner. EmojiTrieNode.put walks the
 * entry's codepoints, creating one child per codepoint, and stores the entry at the last one.
 */
package emoji

import android.util.SparseArray
import app.bridge2.WebBridge
import emojimeta.MetadataItem
import emojimeta.MetadataList

/**
 * Entry [index] of the metadata list that [repo] holds.
 */
class EmojiEntry(@JvmField val repo: WebBridge, @JvmField val index: Int) {

    fun metadataItem(): MetadataItem {
        val list = repo.owner as MetadataList
        // Field 6's vector holds one 4-byte offset per item; with the vector starting at 200, item
        // 2's slot is 208, and the item table sits at 208 plus the int stored there.
        val slot = list.vector(6) + index * 4
        return MetadataItem(list.buffer, slot + list.buffer.getInt(slot))
    }

    fun codepointCount(): Int {
        val item = metadataItem()
        // A vector's length is stored in the 4 bytes before its first element; an absent field 16
        // counts as zero codepoints.
        return if (item.fieldOffset(16) == 0) 0 else item.buffer.getInt(item.vector(16) - 4)
    }

    fun codepointAt(i: Int): Int {
        val item = metadataItem()
        // There is no bounds check, so i must be below codepointCount.
        return item.buffer.getInt(item.vector(16) + i * 4)
    }
}

/**
 * A node of the emoji trie: each child is the next codepoint, and [entry] is the emoji that ends here.
 */
class EmojiTrieNode(initialCapacity: Int) {
    @JvmField
    val children = SparseArray<EmojiTrieNode>(initialCapacity)
    @JvmField
    var entry: EmojiEntry? = null

    /** Puts [entry] under its codepoints [start] to [end], both included. */
    fun put(entry: EmojiEntry, start: Int, end: Int) {
        val codepoint = entry.codepointAt(start)
        val child = children.get(codepoint) ?: EmojiTrieNode(1).also { children.put(codepoint, it) }
        // Recursion stops only when start reaches end, so end must be at least start and below the
        // codepoint count.
        if (end > start) child.put(entry, start + 1, end) else child.entry = entry
    }
}
