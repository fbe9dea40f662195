package com.dalsaria.screencast.user

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dalsaria.screencast.auth.user.UserManager

/**
 * Collects the user state while the activity is at least started; finishes it once the user is logged out.
 */
suspend fun UserInfoActivity.ObserveUserStateLambda() {
    // Collection stops below STARTED and restarts from the current state when the activity is
    // started again.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        UserManager.userState.collect {
            if (!it.loggedIn) {
                finish()
                // Skips binding for logged-out state, since the activity is finishing.
                return@collect
            }

            bindUserInfo(it)
        }
    }
}
