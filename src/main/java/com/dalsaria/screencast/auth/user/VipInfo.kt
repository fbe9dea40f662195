package com.dalsaria.screencast.auth.user

/**
 * Membership record of the signed-in account. The defaults describe no membership: isVip false,
 * status 0 and no expiry.
 */
data class VipInfo(
    val isVip: Boolean = false,
    val status: Int = 0,
    val expireAt: Long? = null
)
