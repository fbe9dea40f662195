/*
 * Exposes a PlaybackControl through the PlayerBinder stub. Every call goes straight to the wrapped
 * player with its argument unchanged, and the wrapper keeps no state of its own, so the binder
 * side sees the player's own behavior.
 */
package com.dalsaria.screencast.startup

import app.mirror.PlayerBinder
import app.playback.PlaybackControl

class PlayerWrapper(private val player: PlaybackControl) : PlayerBinder.Stub() {
    override fun seekTo(paramLong: Long) {
        player.seekTo(paramLong)
    }

    override fun close() {
        player.close()
    }

    override fun setMuted(paramBoolean: Boolean) {
        player.setMuted(paramBoolean)
    }

    /**
     * Reads the player's volume property on each call rather than caching it.
     */
    override fun getVolume(): Double {
        return player.volume
    }

    override fun reset() {
        player.reset()
    }

    override fun setVolume(paramDouble: Double) {
        player.setVolume(paramDouble)
    }

    override fun next() {
        player.next()
    }

    override fun pause() {
        player.pause()
    }

    override fun play(paramString: String?) {
        player.play(paramString)
    }

    override fun previous() {
        player.previous()
    }

    override fun record() {
        player.record()
    }

    override fun stop() {
        player.stop()
    }

}
