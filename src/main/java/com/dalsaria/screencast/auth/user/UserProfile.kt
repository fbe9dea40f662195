/*
 * Profile fields stored after login; only id is required, others nullable.
 */
package com.dalsaria.screencast.auth.user

data class UserProfile(
    val id: String,
    val dbid: String?,
    val nickname: String?,
    val avatarUrl: String?
)
