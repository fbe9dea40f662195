/*
 * Immutable session snapshot whose defaults describe a logged-out user with no token, profile or
 * VIP data.
 */
package com.dalsaria.screencast.auth.user

data class SessionState(
    val loggedIn: Boolean = false,
    val token: String? = null,
    val profile: UserProfile? = null,
    val vip: VipInfo? = null
)
