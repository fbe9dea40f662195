package com.dalsaria.screencast.dlna.dmp

import android.util.Log

/**
 * Replays the current video after the open-failure dialog: the error and retry counters start from
 * zero again and the stream is reopened.
 */
class ReplayRunnable(private val activity: VideoPlayerActivity2) : Runnable {
    override fun run() {
        runCatching {
            Log.e("VideoPlayerActivity2", "onConfirmListener reopen")
            activity.lastErrorCode = 0
            activity.videoPlayerView?.let {
                Log.e(it.logTag, "reopen resetCount:true")
                it.reopenCount = 0
                it.ioErrorCount = 0
                it.reopen()
            }
        }
    }
}
