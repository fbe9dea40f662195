/*
 * Links one session record to the shared MirrorManager. Creating a controller installs its
 * SessionPlayerListener as the manager's action. That listener turns player callbacks into session
 * updates and into event tasks posted to AirplayThreads. onStop sends the paused event, onPlay the
 * playing event, and onRecord the stopped and removed events followed by a channel close.
 * Positions and durations from the player are in milliseconds but are stored on MediaInfo2 in
 * seconds.
 */
package app.runtime.tasks

import airplay.AirplayThreads
import androidx.room.p_2
import androidx.room.r_2
import app.playback.PlaybackControl
import logging.Logger
import rtsp.server.DeviceRecord
import rtsp.server.MediaInfo2

class PlaybackController(
    id: String,
    val session: DeviceRecord?
) {
    val tag: String = PlaybackController::class.java.simpleName

    init {
        // Each new controller replaces the manager's action, so only the most recent controller
        // gets player callbacks.
        MirrorManager.InstanceHolder.getInstance().action = SessionPlayerListener()
    }

    /**
     * Allows the first onPlay to seek to the session's stored position. It is cleared after that
     * one seek.
     */
    var seekOnStart: Boolean = true

    companion object {
        @JvmStatic
        fun seek(seconds: Long) {
            val mirrorManager = MirrorManager.InstanceHolder.getInstance()
            // Stored positions are in seconds and the player seeks in milliseconds: 12 becomes
            // 12000.
            val seekTime = seconds * 1000
            Logger.i("f", "seek: $seekTime")
            // With no player set, the seek is skipped.
            mirrorManager.player?.seekTo(seekTime)
        }
    }

    inner class SessionPlayerListener : PlaybackControl.PlaybackListener {

        override fun onStop() {
            Logger.i(tag, "onVideoPause: ")
            AirplayThreads.execute(DeviceDiscoveryTask(this@PlaybackController, 0))
        }

        override fun onPlay() {
            Logger.i(tag, "onVideoStart: ")
            // On first play, the player jumps to the stored position in seconds, or to 0 without
            // media info.
            if (seekOnStart) {
                val mediaInfo = session?.mediaInfo as MediaInfo2?
                seek(mediaInfo?.position ?: 0L)
                seekOnStart = false
            }
            AirplayThreads.execute(LayoutRunnable(this@PlaybackController, 0))
        }

        /**
         * Stores the position in whole seconds, so 4500 ms becomes 4. A null session or media info
         * throws.
         */
        override fun onSeek(position: Long) {
            Logger.i(tag, "positionChanged: $position")
            (session!!.mediaInfo as MediaInfo2).position = position / 1000
        }

        /**
         * Duration is also stored in whole seconds, so 90500 ms becomes 90.
         */
        override fun onProgress(duration: Long) {
            (session!!.mediaInfo as MediaInfo2).duration = duration / 1000
        }

        override fun onNext() {
            Logger.i(tag, "onVideoLoading: ")
            AirplayThreads.execute(p_2(this@PlaybackController, 1))
        }

        override fun onPrevious() {
            Logger.i(tag, "onVideoSeeking: ")
            AirplayThreads.execute(r_2(this@PlaybackController, 1))
        }

        override fun onRecord() {
            Logger.i(tag, "onVideoStop: ")
            AirplayThreads.execute(VipOrderListLayoutRunnable(this@PlaybackController, 0))
        }

        override fun onPrepared() {
        }

        override fun onSpeedChanged(speed: Float) {
        }

        override fun onPause() {
        }
    }
}
