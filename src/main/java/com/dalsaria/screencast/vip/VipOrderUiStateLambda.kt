/*
 * Collects the view model's order UI state into a VipOrderUiStateCollector until cancelled.
 */
package com.dalsaria.screencast.vip

internal suspend fun VipOrderActivity.VipOrderUiStateLambda() {
    viewModel.uiState.collect(VipOrderUiStateCollector(this))
}
