/*
 * Suspending login-status check for a token that maps a missing API or a null reply to UNKNOWN, so
 * a result is always returned.
 */
package com.dalsaria.screencast.auth.user

internal object LoginStatusCheckLambda : suspend (String) -> LoginStatusCheckResult {
    override suspend fun invoke(token: String): LoginStatusCheckResult {
        val api = UserManager.userApi ?: return LoginStatusCheckResult.UNKNOWN
        return api.checkLoginStatus(token) ?: LoginStatusCheckResult.UNKNOWN
    }
}
