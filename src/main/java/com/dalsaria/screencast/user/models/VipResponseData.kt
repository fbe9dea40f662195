package com.dalsaria.screencast.user.models

/**
 * VIP 响应数据
 */
data class VipResponseData(
    val vip: VipResponseVip? = null
)
