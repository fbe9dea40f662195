package airplay

import app.playback.PlaybackControl
import app.runtime.tasks.MirrorManager

/**
 * Connects the AirPlay video player with the AirPlay request handling, kept in
 * app.runtime.tasks.MirrorManager: [callback] is the player that the sender's commands
 * (play, pause, rate, seek) drive, [controller] the listener the player reports its state to.
 */
class AirplayController private constructor() {

    var callback: PlaybackControl?
        get() = MirrorManager.lazyInstance.value.player
        set(value) {
            MirrorManager.lazyInstance.value.player = value
        }

    val controller: PlaybackControl.PlaybackListener?
        get() = MirrorManager.lazyInstance.value.action

    companion object {
        @JvmStatic
        val instance: Lazy<AirplayController> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AirplayController() }
    }
}
