/*
 * Order list screen state: title, loading flag and rows, all with defaults.
 */
package com.dalsaria.screencast.vip.models

data class VipOrderUiState(
    val title: String = "我的订单",
    val loading: Boolean = false,
    val items: List<VipOrderUiItem> = emptyList()
)
