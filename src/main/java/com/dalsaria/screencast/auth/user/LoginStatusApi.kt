package com.dalsaria.screencast.auth.user

/**
 * Server side of the session: token check, VIP record and profile of a session token.
 */
interface LoginStatusApi {
    suspend fun checkLoginStatus(sessionToken: String): LoginStatusCheckResult

    suspend fun fetchVip(sessionToken: String): VipInfo?

    suspend fun fetchProfile(sessionToken: String): UserProfile?
}
