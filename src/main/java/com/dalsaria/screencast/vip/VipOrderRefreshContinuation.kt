/*
 * Marks the current state as loading, which keeps its items, then replaces the state with one
 * built from the fetched orders, with loading cleared.
 */
package com.dalsaria.screencast.vip

import com.dalsaria.screencast.vip.models.buildVipOrderUiState

internal suspend fun VipOrderViewModel.refresh() {
    mutableUiState.value = mutableUiState.value.copy(loading = true)

    // 传递 orderType 去请求数据
    val data = fetchOrders(orderType = orderType)

    mutableUiState.value = buildVipOrderUiState(data).copy(loading = false)
}
