package com.dalsaria.screencast.dlna.dmp

import android.content.ContextWrapper
import logging.Logger
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.startup.MirrorVideoActivity
import com.dalsaria.screencast.startup.StartupService

// One runnable shared by several components; taskType selects what runs.
class ActivityTaskRunnable(private val context: ContextWrapper, private val taskType: Int) : Runnable {
    companion object {
        private const val REQUEST_FOCUS = 0
        private const val SHOW_LIMIT_COUNTDOWN = 1
    }

    override fun run() {
        // The context cast must match the task type; a wrong pairing throws ClassCastException.
        when (taskType) {
            REQUEST_FOCUS -> {
                val activity = context as VideoPlayerActivity2
                Logger.log("VideoPlayerActivity2", "initView:requestFocus ")
                activity.initialFocusView?.requestFocus()
            }
            SHOW_LIMIT_COUNTDOWN -> {
                val activity = context as MirrorVideoActivity
                // The countdown is shown only when the screen is not exiting, the user is not VIP,
                // and no restriction is active, expired or pending.
                if (!activity.isExiting()
                    && activity.restriction?.isActive() != true
                    && UserManager.currentState().vip?.isVip != true
                    && activity.restriction?.isExpired() != true
                    && activity.restriction?.isPending() != true
                ) {
                    // An open prompt is closed first so it does not stack over the countdown.
                    activity.promptDialog?.dismiss()
                    activity.showLimitedCountdown()
                }
            }
            else -> (context as StartupService).startAll(true)
        }
    }
}
