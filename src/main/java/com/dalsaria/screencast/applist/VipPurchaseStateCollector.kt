/*
 * Mirrors the enabled flow of PlaybackState onto the VIP purchase button's visibility and asks the
 * presenter for the public default list on every emission.
 */
package com.dalsaria.screencast.applist

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.state.PlaybackState

class VipPurchaseStateCollector(
    private val activity: AppListActivity,
    private val vipPurchaseButton: TextView,
) {
    suspend fun collect() {
        // repeatOnLifecycle suspends the caller until the activity is destroyed, cancelling the
        // block below STARTED and restarting it on each return.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            PlaybackState.enabled.collect { enabled ->
                enabled as Boolean
                // The cast above throws on a non-Boolean emission; false uses GONE, so the button
                // frees its layout space.
                vipPurchaseButton.visibility = if (enabled) View.VISIBLE else View.GONE
                activity.presenter.getPublicDefaultList()
            }
        }
    }
}
