@file:JvmName("UserManagerKt")

package com.dalsaria.screencast.auth.user

// Looks up the profile for a login token; runs onFailure when none could be fetched
suspend fun String.resolveLoginProfile(
    api: LoginStatusApi?,
    onFailure: () -> Unit
): UserProfile? {
    // Exceptions and a null api both end up as null and trigger onFailure.
    val profile = runCatching { api?.fetchProfile(this) }.getOrNull()
    if (profile == null) {
        onFailure()
    }
    return profile
}
