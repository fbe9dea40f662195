package storage

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Preferences file "auth_user_state" encrypted with a key kept in the Android keystore. The
 * constructor throws when the keystore or the stored keysets cannot be opened.
 */
class KeystoreStorage(context: Context) : SecureStore {

    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "auth_user_state",
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    override fun putString(key: String, value: String?) {
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putString(key, value).apply()
    }

    override fun getString(key: String): String? = prefs.getString(key, null)
}
