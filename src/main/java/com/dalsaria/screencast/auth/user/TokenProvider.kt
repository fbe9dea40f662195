/*
 * Returns the stored "token" preference, or the token in UserManager's in-memory state when none
 * is stored.
 */
package com.dalsaria.screencast.auth.user

internal object TokenProvider : () -> String? {
    override fun invoke(): String? =
        UserManager.storage.prefs.store.get("token") ?: UserManager.mutableUserState.value.token
}
