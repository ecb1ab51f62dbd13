package app.emoji

import android.graphics.Typeface
import java.nio.ByteBuffer

/** A loaded emoji font: its [typeface] and the emoji metadata table read from its file. */
class EmojiMetadata(val typeface: Typeface, val metadata: ByteBuffer)
