/*
 * Forwards PlaybackControl callbacks to an optional MediaPlayerStateListener, each one to a fixed
 * counterpart. While listener is null every call is a no-op, and onPrepared and onSpeedChanged
 * never forward anything.
 */
package com.dalsaria.screencast.startup

import app.mirror.MediaPlayerStateListener
import app.playback.PlaybackControl

open class PlaybackStateListener : PlaybackControl.PlaybackListener {
    /**
     * Set this before callbacks arrive; calls made while it is null are dropped.
     */
    var listener: MediaPlayerStateListener? = null
    override fun onPrepared() {

    }


    override fun onRecord() {

        listener?.onBuffering()
    }

    override fun onStop() {

        listener?.onStop()
    }

    override fun onPause() {


        listener?.onError()
    }

    override fun onPlay() {

        listener?.onPause()
    }

    /**
     * onSeek, onProgress and onPrevious are final, so subclasses can override only the other
     * callbacks.
     */
    final override fun onSeek(progress: Long) {

        listener?.onProgress(progress)
    }

    final override fun onProgress(progress: Long) {

        listener?.onDuration(progress)
    }

    override fun onSpeedChanged(speed: Float) {

    }

    override fun onNext() {

        listener?.onPlay()

    }

    final override fun onPrevious() {

        listener?.onComplete()

    }
}
