/*
 * Picks the first successful font from a provider result and opens it by file path or through a
 * content descriptor. It builds a Typeface whose weight and italic flag come from a Typeface
 * style. impl is one shared instance, and the class holds no state.
 */
package app.typeface

import android.content.ContentResolver
import android.content.Context
import android.graphics.Typeface
import androidx.core.provider.FontsContractCompat.FontInfo
import java.io.File
import java.io.IOException

/** Builds typefaces from the fonts a font provider answered. [impl] is the shared instance. */
class TypefaceLoader {

    /**
     * Builds a typeface in [style] (a Typeface style) from the first font of [fonts] the provider
     * answered OK, reading it from its uri. Answers null when there is none or its file cannot be
     * opened.
     */
    fun create(context: Context, fonts: Array<FontInfo>, style: Int): Typeface? {
        // An empty array, or one where no font has resultCode 0, answers null before anything is
        // opened.
        val uri = fonts.firstOrNull { it.resultCode == 0 }?.uri ?: return null

        return try {
            if (uri.scheme == ContentResolver.SCHEME_FILE) {
                build(Typeface.Builder(File(uri.path!!)), style)
            } else {
                // The descriptor is closed after build returns. A null descriptor makes the result
                // null.
                context.contentResolver.openFileDescriptor(uri, "r")?.use { descriptor ->
                    build(Typeface.Builder(descriptor.fileDescriptor), style)
                }
            }
        } catch (e: IOException) {
            null
        }
    }

    private fun build(builder: Typeface.Builder, style: Int): Typeface? = builder
        .setWeight(if (style and Typeface.BOLD != 0) 700 else 400)
        .setItalic(style and Typeface.ITALIC != 0)
        .build()

    companion object {
        @JvmField
        val impl = TypefaceLoader()
    }
}
