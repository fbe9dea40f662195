package storage

import android.content.Context
import android.content.SharedPreferences

/**
 * Plain private preferences file "auth_user_state_plain", used where the keystore-encrypted store
 * is not available.
 */
class FallbackStorage(context: Context) : SecureStore {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("auth_user_state_plain", Context.MODE_PRIVATE)

    override fun putString(key: String, value: String?) {
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putString(key, value).apply()
    }

    override fun getString(key: String): String? = prefs.getString(key, null)
}
