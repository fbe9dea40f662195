package com.dalsaria.screencast.auth.pay

/** 查询支付状态 */
data class PayStatusRequest(
    val orderNo: String?,
)
