/*
 * Process-wide holder for the current playback control, its listener, mirror config and play
 * callback. Exactly one instance is created lazily under a lock and reached through
 * InstanceHolder.getInstance().
 */
package app.runtime.tasks

import airplay.AirplayPlayCallback
import app.playback.PlaybackControl

class MirrorManager {

    var action: PlaybackControl.PlaybackListener? = null

    var player: PlaybackControl? = null

    var config: MirrorConfig? = null

    var listener: AirplayPlayCallback? = null

    companion object {
        val lazyInstance: Lazy<MirrorManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MirrorManager()
        }
    }

    object InstanceHolder {

        @JvmStatic
        fun getInstance(): MirrorManager = lazyInstance.value
    }
}
