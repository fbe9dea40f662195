package storage

/**
 * String key/value preferences over one backing store; a null value removes the key.
 */
class SecurePreferences(val store: SecureStore) {

    fun put(key: String, value: String?) {
        store.putString(key, value)
    }
}

/**
 * A string key/value store; putString with null removes the key.
 */
interface SecureStore {
    fun putString(key: String, value: String?)

    fun getString(key: String): String?

    fun get(key: String): String? = getString(key)
}
