package airplay

import android.content.Context
import app.runtime.tasks.MirrorManager
import com.dalsaria.screencast.mirror_common.server.ServiceRegistrar
import logging.Logger

/**
 * AirPlay video push of StartupService: the sender's video URL goes to [playCallback], the state
 * of the AirPlay service to [registrarCallback]. [stop] ends the AirPlay playback in progress.
 */
class AirplayManager(val context: Context) {
    private val tag = "AirplayManager"

    var playCallback: AirplayPlayCallback?
        get() = MirrorManager.lazyInstance.value.listener
        set(value) {
            MirrorManager.lazyInstance.value.listener = value
        }

    var registrarCallback: ServiceRegistrar.Callback? = null

    fun stop() {
        Logger.log(tag, "stop: ")
        try {
            AirplayController.instance.value.callback?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        registrarCallback?.onStop()
    }
}
