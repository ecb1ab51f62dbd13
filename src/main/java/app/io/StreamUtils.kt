/*
 * Closes quietly and accepts null. Only IOException is swallowed, so a RuntimeException thrown by
 * close still propagates.
 */
package app.io

import java.io.Closeable
import java.io.IOException

/** Stream helpers. */
object StreamUtils {

    /** Closes [closeable] if there is one; an IOException from close is ignored. */
    @JvmStatic
    fun close(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }
}
