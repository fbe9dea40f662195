/*
 * Lifts the cast limit on the mirror activity's single session whenever the shared user state
 * reports a VIP.
 */
package com.dalsaria.screencast.startup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dalsaria.screencast.auth.user.SessionState
import com.dalsaria.screencast.auth.user.UserManager

internal class MirrorVideoVipStateCollector(
    private val activity: MirrorVideoActivity,
) {

    suspend fun observe() {
        // Collection runs only while the activity is at least STARTED, restarts on each return
        // there, and this call suspends until the activity is destroyed.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            UserManager.userState.collect { state: SessionState ->
                // Once the user is a VIP, lift the restriction on the running cast
                if (state.vip?.isVip == true) {
                    activity.restrictionOverlay?.dismiss()
                    // The session may be null, and then only the overlay is dismissed.
                    activity.acceptSession?.stopLimit()
                }
            }
        }
    }
}
