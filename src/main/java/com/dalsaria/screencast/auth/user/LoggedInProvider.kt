/*
 * Callable that reports the loggedIn flag of UserManager's current user state.
 */
package com.dalsaria.screencast.auth.user

internal object LoggedInProvider : () -> Boolean {
    override fun invoke(): Boolean = UserManager.mutableUserState.value.loggedIn
}
