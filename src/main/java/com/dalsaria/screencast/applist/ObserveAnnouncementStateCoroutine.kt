/*
 * Collects two announcement view-model flows while the activity is at least STARTED: UI state
 * opens the announcement dialog, and events are passed to `JumpRouter`. `repeatOnLifecycle`
 * cancels both collectors when the lifecycle drops below STARTED and restarts them when it
 * returns. Dismissals come back to the view model through `AnnouncementDismissHandler`.
 */
package com.dalsaria.screencast.applist

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.widget.AnnouncementDialog
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.jump.JumpRouter

/**
 * While started, shows pending announcements and handles their navigation events.
 */
suspend fun AppListActivity.ObserveAnnouncementStateCoroutine() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Each flow needs its own `launch` because `collect` suspends for as long as the flow is
        // active; collecting them one after the other would keep the second from ever starting.
        launch {
            announcementViewModel.uiState.collect { state ->
                val announcement = state.currentAnnouncement
                val tag = "AnnouncementDialog"
                if (announcement != null) {
                    // The tag lookup keeps a second dialog from being stacked when the state emits
                    // again, or collection restarts, while the same announcement is still on
                    // screen.
                    if (supportFragmentManager.findFragmentByTag(tag) == null) {
                        val dialog = AnnouncementDialog()
                        val args = Bundle()
                        args.putSerializable("announcement", announcement)
                        dialog.setArguments(args)
                        dialog.onDismissListener = AnnouncementDismissHandler(this@ObserveAnnouncementStateCoroutine)
                        dialog.show(supportFragmentManager, tag)
                    }
                }
            }
        }

        launch {
            announcementViewModel.events.collect { action ->
                JumpRouter.handle(
                    this@ObserveAnnouncementStateCoroutine,
                    action,
                    UserManager.getState().loggedIn,
                    AppListLoginLambda(this@ObserveAnnouncementStateCoroutine)
                )
                // The view model is told the event was consumed only after `JumpRouter.handle`
                // returns, so routing always comes first.
                announcementViewModel.onNavigationHandled()
            }
        }
    }
}
