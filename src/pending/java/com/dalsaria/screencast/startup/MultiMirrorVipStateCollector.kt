package com.dalsaria.screencast.startup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dalsaria.screencast.auth.user.SessionState
import com.dalsaria.screencast.auth.user.UserManager

internal class MultiMirrorVipStateCollector(
    private val activity: MultiMirrorVideoActivity,
) {

    suspend fun observe() {
        // Suspends until the activity is destroyed; collection pauses below STARTED and resumes
        // with the current state.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            UserManager.sessionState.collect { state: SessionState ->
                // Once the user is a VIP, lift the restriction on every running cast
                if (state.vipInfo?.isVip == true) {
                    activity.restrictionOverlay?.dismiss()
                    // Each tracker in the map is released, so casts started later are unaffected
                    // until the next VIP emission.
                    activity.castSessionTrackers.values.forEach { it.stopLimit() }
                }
            }
        }
    }
}
