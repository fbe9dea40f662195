package com.dalsaria.screencast.dlna.dmp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dalsaria.screencast.auth.user.UserManager

suspend fun VideoPlayerActivity2.observeVipState() {
    // Collects only while STARTED; collection stops on stop and starts again on the next start.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        UserManager.userState.collect { state ->
            // Once the user is VIP, drop the restriction and its prompt
            if (state.vip?.isVip == true) {
                playbackSession?.stopLimit()
                restrictionController?.dismiss()
            }
        }
    }
}
