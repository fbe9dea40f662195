package app.security2

/**
 * A key-value string store (implemented over encrypted shared preferences).
 */
interface PrefsStore {
    /** The stored value, or null when absent or unreadable. */
    fun get(key: String): String?

    /** Stores the value; null removes the key. */
    fun putString(key: String, value: String?)
}
