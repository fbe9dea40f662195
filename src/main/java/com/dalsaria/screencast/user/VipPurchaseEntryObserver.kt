/*
 * Shows or hides the VIP hint on the user info screen from the PlaybackState.enabled flow. While
 * the activity is at least STARTED, the flow is collected. Collection is cancelled when the
 * activity stops and restarts with a fresh collector on the next start.
 */
package com.dalsaria.screencast.user

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.state.PlaybackState
import kotlinx.coroutines.flow.FlowCollector

class VipPurchaseEntryObserver(private val activity: UserInfoActivity) {

    suspend fun observe() {
        // repeatOnLifecycle returns only when the lifecycle is destroyed, so code after observe in
        // the same coroutine waits until then.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            VipPurchaseCollector(activity).collectVipPurchase()
        }
    }

    class VipPurchaseCollector(private val activity: UserInfoActivity) {

        suspend fun collectVipPurchase() {
            PlaybackState.enabled.collect(VipHintEmitter(activity))
        }

        class VipHintEmitter(private val activity: UserInfoActivity) : FlowCollector<Any?> {
            override suspend fun emit(value: Any?) {
                // Only a value equal to true shows the hint; false, null or non-Boolean values
                // hide it.
                activity.binding.tvVipHint.visibility = if (value == true) View.VISIBLE else View.GONE
            }
        }
    }
}
