/*
 * Reacts to player state changes for one cast stream shown in either the single or the multi
 * mirror activity. Each public constructor fixes kind: 0 for MirrorVideoActivity and 1 for
 * MultiMirrorVideoActivity. onPlayStateChanged casts activity according to that kind. States -1
 * and 4 run the same teardown: they finish the stream's session, detach playerView from its
 * container if present, and tell the activity the cast stopped. State 3 ticks the session, and
 * other states are only logged.
 */
package com.dalsaria.screencast.startup

import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.mirror_common.player.PlayInfo
import app.discovery.MirrorPlayerView
import logging.Logger

internal class PlayStateListener private constructor(
    private val kind: Int,
    private val activity: BaseAutoAdaptActivity,
    private val info: PlayInfo,
    private val playerView: MirrorPlayerView,
) : MirrorPlayerView.PlayStateListener {

    /**
     * Unlike the other constructor, playerView comes before info here.
     */
    constructor(
        activity: MirrorVideoActivity,
        playerView: MirrorPlayerView,
        info: PlayInfo,
    ) : this(0, activity, info, playerView)

    /**
     * Kind 1 makes every callback work on the sessionMap and gridLayout of
     * MultiMirrorVideoActivity.
     */
    constructor(
        activity: MultiMirrorVideoActivity,
        info: PlayInfo,
        playerView: MirrorPlayerView,
    ) : this(1, activity, info, playerView)

    override fun onPlayStateChanged(state: Int) {
        when (kind) {
            0 -> {
                Logger.log(
                    "MirrorVideoActivity",
                    "initData:PlayStateChanged:$state "
                )
                when (state) {
                    -1 -> {
                        (activity as MirrorVideoActivity).acceptSession?.finish()
                        Logger.log("MirrorVideoActivity", "startAccept: play stop ")
                        // Removal is guarded by a child check. A null container gives -1 and skips
                        // the removal, while onCastStopped still runs.
                        if ((activity.playerContainer?.indexOfChild(playerView) ?: -1) != -1) {
                            Logger.log("MirrorVideoActivity", "removeView: ")
                            activity.playerContainer?.removeView(playerView)
                        }
                        // Called even when acceptSession was null, so the activity learns of the
                        // stop regardless.
                        activity.onCastStopped(info)
                    }
                    3 -> {
                        (activity as MirrorVideoActivity).acceptSession?.tickNow()
                    }
                    4 -> {
                        (activity as MirrorVideoActivity).acceptSession?.finish()
                        Logger.log("MirrorVideoActivity", "startAccept: play stop ")
                        if ((activity.playerContainer?.indexOfChild(playerView) ?: -1) != -1) {
                            Logger.log("MirrorVideoActivity", "removeView: ")
                            activity.playerContainer?.removeView(playerView)
                        }
                        activity.onCastStopped(info)
                    }
                }
            }

            else -> {
                Logger.log(
                    "MultiMirrorVideoActivity",
                    "initData:PlayStateChanged:$state "
                )
                // Sessions are keyed by info. With no entry, finish or tickNow is skipped, but the
                // view is still removed and stopAccept is still called.
                val map = (activity as MultiMirrorVideoActivity).sessionMap
                when (state) {
                    -1 -> {
                        map[info]?.finish()
                        Logger.log("MultiMirrorVideoActivity", "startAccept: play stop ")
                        // Same child check as the single-activity branch, applied to gridLayout.
                        if ((activity.gridLayout?.indexOfChild(playerView) ?: -1) != -1) {
                            Logger.log("MultiMirrorVideoActivity", "removeView: ")
                            activity.gridLayout?.removeView(playerView)
                        }
                        activity.stopAccept(info)
                    }
                    3 -> {
                        map[info]?.tickNow()
                    }
                    4 -> {
                        map[info]?.finish()
                        Logger.log("MultiMirrorVideoActivity", "startAccept: play stop ")
                        if ((activity.gridLayout?.indexOfChild(playerView) ?: -1) != -1) {
                            Logger.log("MultiMirrorVideoActivity", "removeView: ")
                            activity.gridLayout?.removeView(playerView)
                        }
                        activity.stopAccept(info)
                    }
                }
            }
        }
    }
}
