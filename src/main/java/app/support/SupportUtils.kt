/*
 * Walks an OpenType font's table directory to the meta table, then through the meta data maps to
 * the Emji entry. Every short read or bad offset becomes an IOException. All reading happens on a
 * duplicate, so the caller's buffer keeps its position, limit and byte order.
 */
package app.support

import java.io.IOException
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Font-reading helpers. */
object SupportUtils {

    private const val META_TAG = 0x6D657461 // "meta"
    private const val EMOJI_TAG = 0x456D6A69 // "Emji"

    /**
     * Reads the emoji metadata of the OpenType font at [buffer]'s position (which is not moved):
     * the "Emji" entry of its "meta" table, as a little-endian buffer over the font's bytes (the
     * entry is a FlatBuffer). A font without it, or cut short, throws IOException.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readMetadata(buffer: ByteBuffer): ByteBuffer {
        // The duplicate shares the bytes but has its own position and byte order, so only font
        // moves.
        val font = buffer.duplicate().order(ByteOrder.BIG_ENDIAN)
        val start = font.position()

        try {
            // Offset table: sfntVersion, numTables, then 6 bytes of search hints.
            font.position(start + 4)
            // numTables is unsigned 16-bit; masking keeps counts above 32767 positive.
            val tableCount = font.short.toInt() and 0xFFFF
            font.position(start + 12)

            // Table records: tag, checksum, offset from the font's start, length.
            var metaOffset: Int? = null
            repeat(tableCount) {
                val tag = font.int
                font.int
                val offset = font.int
                font.int
                // Only the first meta record counts, and its offset is relative to start, the
                // font's position within buffer.
                if (tag == META_TAG && metaOffset == null) metaOffset = offset
            }
            val meta = start + (metaOffset ?: throw IOException("Cannot read metadata: no meta table."))

            // meta: version, flags, reserved, map count; maps: tag, offset from meta, length.
            font.position(meta + 12)
            // A map count that reads as negative makes repeat run zero times, so the call ends in
            // the no-Emji error.
            repeat(font.int) {
                val tag = font.int
                val offset = font.int
                val length = font.int
                if (tag == EMOJI_TAG) {
                    // Entry offsets count from the meta table, not from the font. position throws
                    // IllegalArgumentException past the limit, which the catch below turns into
                    // IOException.
                    font.position(meta + offset)
                    if (length < 0 || length > font.remaining()) throw IOException("Cannot read metadata: entry cut short.")
                    val data = font.slice().order(ByteOrder.LITTLE_ENDIAN)
                    // The slice begins at the entry, so limit(length) bounds it to exactly the
                    // entry's bytes; the check above guarantees length fits.
                    data.limit(length)
                    return data
                }
            }
            throw IOException("Cannot read metadata: no Emji entry.")
        } catch (e: BufferUnderflowException) {
            throw IOException("Cannot read metadata: font cut short.", e)
        } catch (e: IllegalArgumentException) {
            throw IOException("Cannot read metadata: offset out of range.", e)
        }
    }
}
