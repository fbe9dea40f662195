/*
 * Chooses a SecurePreferences backend for the "auth_user_state" file and writes profile and VIP
 * fields into it as strings. Keystore storage is chosen only on API 23 or newer when the file
 * already holds an AndroidX encrypted keyset entry. Otherwise, or when that setup fails,
 * FallbackStorage is used. Passing null to saveVip clears all three VIP keys.
 */
package com.dalsaria.screencast.auth.user

import android.content.Context
import android.os.Build
import storage.FallbackStorage
import storage.KeystoreStorage
import storage.SecurePreferences

internal class UserStorage(context: Context) {
    val prefs: SecurePreferences = run {
        val appContext = context.applicationContext
        val sdkInt = Build.VERSION.SDK_INT
        val sharedPrefsFile = appContext.applicationContext.getSharedPreferences("auth_user_state", Context.MODE_PRIVATE)
        val hasKeysetKeys =
            sharedPrefsFile.contains("__androidx_security_crypto_encrypted_prefs_key_keyset__") ||
                sharedPrefsFile.contains("__androidx_security_crypto_encrypted_prefs_value_keyset__")

        // Keystore-backed storage is only used when an encrypted keyset already exists
        if (sdkInt >= Build.VERSION_CODES.M && hasKeysetKeys) {
            // runCatching turns any exception from the Keystore setup into the fallback store, so
            // prefs is always assigned.
            runCatching { SecurePreferences(KeystoreStorage(appContext)) }
                .getOrElse { SecurePreferences(FallbackStorage(appContext)) }
        } else {
            SecurePreferences(FallbackStorage(appContext))
        }
    }

    fun saveProfile(profile: UserProfile) {
        prefs.store.putString("user_id", profile.id)
        prefs.store.putString("dbid", profile.dbid)
        prefs.store.putString("nick", profile.nickname)
        prefs.store.putString("avatar", profile.avatarUrl)
    }

    fun saveVip(vip: VipInfo?) {
        if (vip == null) {
            prefs.put("vip", null)
            prefs.put("vip_expire", null)
            prefs.put("vip_status", null)
            return
        }
        prefs.store.putString("vip", vip.isVip.toString())
        // A missing expiry is stored as the string "-1", so a VipInfo with expireAt null writes
        // "-1".
        prefs.store.putString("vip_expire", (vip.expireAt ?: -1L).toString())
        // Unlike the two keys above, vip_status is written through prefs.put rather than
        // prefs.store.putString.
        prefs.put("vip_status", vip.status.toString())
    }
}
