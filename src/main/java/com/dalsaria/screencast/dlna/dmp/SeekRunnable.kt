/*
 * A Runnable that calls seekTo2 with the stored position on the given player activity.
 */
package com.dalsaria.screencast.dlna.dmp

class SeekRunnable(private val activity: VideoPlayerActivity2, private val position: Long) : Runnable {
    override fun run() {
        activity.seekTo2(position)
    }
}
