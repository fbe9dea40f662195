/*
 * Holds the order-list UI state for one order type. The state starts as loading, and init launches
 * refresh, so the fetch begins when the view model is created rather than when the screen
 * subscribes. mutableUiState is internal so that refresh can write it, while the UI reads the
 * read-only uiState.
 */
package com.dalsaria.screencast.vip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dalsaria.screencast.vip.models.VipOrderUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VipOrderViewModel(
    val orderType: String
) : ViewModel() {

    internal val mutableUiState = MutableStateFlow(VipOrderUiState(loading = true))
    val uiState: StateFlow<VipOrderUiState> = mutableUiState.asStateFlow()

    init {
        // The fetch runs in viewModelScope and is cancelled if the view model is cleared.
        viewModelScope.launch {
            refresh()
        }
    }

    // 工厂类：用于 ViewModel 接收参数
    class VipOrderViewModelFactory(private val orderType: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only VipOrderViewModel or a supertype it can be assigned to is served, and any other
            // class throws.
            if (modelClass.isAssignableFrom(VipOrderViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return VipOrderViewModel(orderType) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}
