/*
 * Carries a user's profile fields, each nullable with a null default, so any may be absent.
 */
package com.dalsaria.screencast.user.models

data class UserInfoResponseData(
    val id: Long? = null,
    val nickname: String? = null,
    val headimgurl: String? = null,
    val dbid: String? = null,
    val mobile: String? = null,
    val sex: Int? = null,
    val birthday: Long? = null,
    val login_device: String? = null,
    val extra: String? = null
)
