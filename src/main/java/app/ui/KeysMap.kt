/*
 * Change detection compares normalized forms: put(" a ", null) after put("a", "") finds the same
 * entry and answers false.
 */
package app.ui

/** Key-value pairs, keys trimmed and a null value stored as "". Edits and copies lock on it. */
class KeysMap {

    val map: MutableMap<String, String> = HashMap()

    /** Sets [key] to [value]; answers whether the map changed. */
    @Synchronized
    fun put(key: String, value: String?): Boolean {
        val cleanKey = key.trim()
        val cleanValue = value ?: ""
        if (map[cleanKey] == cleanValue) return false
        map[cleanKey] = cleanValue
        return true
    }
}
