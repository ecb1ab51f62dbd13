/*
 * Memory-maps a whole font file read-only, given its uri. A file: uri is opened by its path; any
 * other uri is opened through a descriptor from the content resolver. I/O failures become a null
 * result.
 */
package app.files

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

/** Font file helpers. */
object FontFiles {

    /**
     * Maps the whole file at [uri] read-only: a file: uri by its path, any other through the
     * content resolver. Answers null when the file cannot be opened or mapped.
     */
    @JvmStatic
    fun mapFile(context: Context, uri: Uri): MappedByteBuffer? = try {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            FileInputStream(File(uri.path!!)).use { map(it) }
        } else {
            // A null descriptor from openFileDescriptor makes the whole result null. The
            // descriptor and the stream are both closed once the mapping exists.
            context.contentResolver.openFileDescriptor(uri, "r")?.use { descriptor ->
                FileInputStream(descriptor.fileDescriptor).use { map(it) }
            }
        }
    } catch (e: IOException) {
        // Only IOException is caught, which includes FileNotFoundException for a missing file;
        // other exceptions reach the caller.
        null
    }

    // The mapping stays valid after the channel is closed.
    private fun map(stream: FileInputStream): MappedByteBuffer =
        stream.channel.let { it.map(FileChannel.MapMode.READ_ONLY, 0, it.size()) }
}
