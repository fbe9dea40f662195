/*
 * Keeps the VIP purchase button's text in step with the value flow of PlaybackState while the
 * activity is at least STARTED.
 */
package com.dalsaria.screencast.applist

import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.state.PlaybackState

class VipPurchaseTitleStateCollector(
    private val activity: AppListActivity,
    private val vipPurchaseButton: TextView,
) {
    suspend fun collect() {
        // Suspends until the activity is destroyed; collection stops below STARTED and restarts on
        // return.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            PlaybackState.value.collect { value ->
                value as String?
                val displayText = if (value.isNullOrEmpty()) activity.getString(2131886644) else value
                // A null or empty value is replaced by a fixed string resource, while any other
                // string is shown as emitted.
                vipPurchaseButton.text = displayText
            }
        }
    }
}
