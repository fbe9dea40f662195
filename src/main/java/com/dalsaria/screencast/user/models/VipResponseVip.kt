/*
 * VIP record fields; the ids and times are nullable, but isVip and status are non-null and default
 * to 0.
 */
package com.dalsaria.screencast.user.models

data class VipResponseVip(
    val id: Long? = null,
    val mlid: Long? = null,
    val startime: Long? = null,
    val endtime: Long? = null,
    val isVip: Int = 0,
    val status: Int = 0
)
