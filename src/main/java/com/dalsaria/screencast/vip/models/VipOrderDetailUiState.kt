/*
 * Holds the texts for the order detail screen; title has a fixed default, so callers may omit it.
 */
package com.dalsaria.screencast.vip.models

data class VipOrderDetailUiState(
    val title: String = "订单详情",
    val orderName: String,
    val orderNo: String,
    val payAmount: String,
    val createTime: String,
    val payTime: String,
    val statusText: String,
    val description: String
)
