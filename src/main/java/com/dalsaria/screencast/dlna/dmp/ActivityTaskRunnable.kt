/*
 * A Runnable that casts the stored context to the component its taskType expects. REQUEST_FOCUS
 * gives focus to the video player view, and SHOW_LIMIT_COUNTDOWN swaps the mirror activity's
 * countdown for the limited-use hint. Any other value calls startAll(true) on StartupService.
 */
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
        when (taskType) {
            REQUEST_FOCUS -> {
                // The cast throws ClassCastException if a context of another type is paired with
                // this taskType.
                val activity = context as VideoPlayerActivity2
                Logger.log("VideoPlayerActivity2", "initView:requestFocus ")
                activity.videoPlayerView?.requestFocus()
            }
            SHOW_LIMIT_COUNTDOWN -> {
                val activity = context as MirrorVideoActivity
                // The hint replaces the countdown only for a live activity and a non-VIP user
                // whose session is not counting down, limited or paused. A null session passes
                // every session check.
                if (!activity.isFinishing
                    && activity.acceptSession?.inCountdown != true
                    && UserManager.getState().vip?.isVip != true
                    && activity.acceptSession?.limitReached != true
                    && activity.acceptSession?.paused != true
                ) {
                    activity.restrictionOverlay?.hideCountdown()
                    activity.restrictionOverlay?.showLimitedHint()
                }
            }
            else -> (context as StartupService).startAll(true)
        }
    }
}
