/*
 * Lays files out as folder/sessionId/ followed by user-data, keys or internal-keys. Each save
 * rewrites the whole file, and missing directories are created on the first write.
 */
package app.ui

import org.json.JSONObject
import java.io.File

/**
 * Keeps each session's user metadata as JSON files in a folder of its own under [folder]: the user
 * id, the keys, and the internal keys apart.
 */
class MetadataStore(val folder: File) {

    fun userIdFile(sessionId: String): File = File(File(folder, sessionId), "user-data")

    fun keysFile(sessionId: String, isInternal: Boolean): File =
        File(File(folder, sessionId), if (isInternal) "internal-keys" else "keys")

    /** Writes `{"userId": …}`; a null id as JSON null. */
    fun writeUserId(sessionId: String, userId: String?) {
        write(userIdFile(sessionId), JSONObject().put("userId", userId ?: JSONObject.NULL))
    }

    /** Writes the keys as one JSON object, replacing the file's content. */
    fun writeKeyData(sessionId: String, keys: Map<*, *>, isInternal: Boolean) {
        val json = JSONObject()
        // Keys become strings through toString, and a null value is stored as JSON null.
        for ((key, value) in keys) json.put(key.toString(), value ?: JSONObject.NULL)
        write(keysFile(sessionId, isInternal), json)
    }

    private fun write(file: File, json: JSONObject) {
        file.parentFile?.mkdirs()
        // writeText encodes as UTF-8 and replaces any earlier content; an I/O failure is thrown to
        // the caller.
        file.writeText(json.toString())
    }
}
