/*
 * Watches one player view's state codes; on -1 or 4 it reports the finish to the activity and
 * detaches that view from the content frame.
 */
package com.dalsaria.screencast.portrait

import logging.Logger
import app.discovery.MirrorPlayerView
import com.dalsaria.screencast.mirror_common.player.PlayInfo

class PlayStateListener (val activity: MirrorPortraitActivity, val playInfo: PlayInfo , val playerView: MirrorPlayerView): MirrorPlayerView.PlayStateListener {
    override fun onPlayStateChanged(playStateCode: Int) {
        Logger.log(activity.TAG, "initData:PlayStateChanged:$playStateCode ")
        // playback ended with an error or a stop
        if (playStateCode == -1 || playStateCode == 4) {
            activity.onPlayFinished(playInfo)
            Logger.log(activity.TAG, "initData: play stop ")
            // The index check skips removal when the view is no longer a child of the frame.
            if (activity.flContentView.indexOfChild(playerView) != -1) {
                Logger.log(activity.TAG, "removeView: ")
                activity.flContentView.removeView(playerView)
            }
        }
    }
}
