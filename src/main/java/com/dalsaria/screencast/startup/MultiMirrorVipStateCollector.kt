/*
 * Lifts the cast limit on every session in the multi-mirror activity whenever the shared user
 * state reports a VIP.
 */
package com.dalsaria.screencast.startup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dalsaria.screencast.auth.user.SessionState
import com.dalsaria.screencast.auth.user.UserManager

internal class MultiMirrorVipStateCollector(
    private val activity: MultiMirrorVideoActivity,
) {

    suspend fun observe() {
        // Collection pauses below STARTED and restarts on return, so a VIP change made while
        // stopped is still seen.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            UserManager.userState.collect { state: SessionState ->
                // Once the user is a VIP, lift the restriction on every running cast
                if (state.vip?.isVip == true) {
                    activity.restrictionOverlay?.dismiss()
                    // Only the sessions in the map at that moment are unlimited; sessions added
                    // later are not touched here.
                    activity.sessionMap.values.forEach { it.stopLimit() }
                }
            }
        }
    }
}
