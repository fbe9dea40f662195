package com.dalsaria.screencast.vip

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

// Collects the order UI state while the activity is at least started.
internal suspend fun VipOrderActivity.VipOrderObserveViewModelLambda() {
    // Collection stops below STARTED and restarts on return, so state is never pushed to hidden
    // views.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        VipOrderUiStateLambda()
    }
}
