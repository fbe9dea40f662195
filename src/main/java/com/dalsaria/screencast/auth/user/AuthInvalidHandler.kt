/*
 * Callable that posts UserManager.logout to the main handler instead of running it on the caller's
 * thread.
 */
package com.dalsaria.screencast.auth.user

internal object AuthInvalidHandler : () -> Unit {
    override fun invoke() {
        UserManager.mainHandler.post(UserManager::logout)
    }
}
