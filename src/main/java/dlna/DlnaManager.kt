package dlna

import app.dlna.ActionHandler
import app.dlna.DlnaCallback
import app.dlna.DlnaHelper
import app.dlna.DlnaMessageHandler
import app.playback.PlaybackControl
import com.dalsaria.screencast.dlna.dmr.JumpSupportList
import com.dalsaria.screencast.mirror_common.server.AirPlayServer
import com.dalsaria.screencast.mirror_common.server.RegistrationData
import com.dalsaria.screencast.mirror_common.server.ServiceRegistrar
import com.dalsaria.screencast.startup.StartupService
import logging.Logger
import java.net.URI

/**
 * The DLNA receiver of the app: starts the jUPnP media renderer (app.dlna.DlnaHelper) under the
 * device name, passes what senders cast to [callback], and connects the player: [remoteCallback]
 * is the player the renderer commands, [controller] the listener the player reports its state to.
 */
class DlnaManager private constructor() {
    private val tag = "DlnaManager"

    /**
     * Receives the cast items; if it is also a ServiceRegistrar.Callback it is told when the
     * renderer is registered ("dlna").
     */
    var callback: DlnaPlayCallback? = null

    var remoteCallback: PlaybackControl? = null
        set(value) {
            field = value
            ActionHandler.instance.player = value
        }

    val controller: PlaybackControl.PlaybackListener?
        get() = ActionHandler.instance.playerListener

    private var helper: DlnaHelper? = null

    private val dlnaCallback = object : DlnaCallback {
        override fun jumpThirdPartApp(uriMetaData: String?, uri: URI, jumpConfig: JumpSupportList.JumpConfig?) {
            callback?.goToApp(uriMetaData ?: "", uri, jumpConfig)
        }

        override fun playVideo(uriMetaData: String?, uri: URI, jumpConfig: JumpSupportList.JumpConfig?) {
            callback?.goToVideo(uriMetaData ?: "", uri, jumpConfig)
        }

        override fun showImage(uri: URI) {
            callback?.goToImage(uri)
        }

        override fun playAudio(uriMetaData: String?, uri: URI) {
            callback?.goToAudio(uriMetaData ?: "", uri)
        }
    }

    private val registrationListener = object : AirPlayServer.RegistrationListener {
        override fun onRegistered(data: RegistrationData) {
            (callback as? ServiceRegistrar.Callback)?.onServiceRegistered(data)
        }

        override fun onUnregistered(data: RegistrationData) {
            (callback as? ServiceRegistrar.Callback)?.onServiceUnregistered(data)
        }

        override fun onError() {
            (callback as? ServiceRegistrar.Callback)?.onRegisterFailed(RegistrationData(null, "dlna", -1))
        }

        override fun onUpdated(data: RegistrationData) {
            (callback as? ServiceRegistrar.Callback)?.onServiceRegistered(data)
        }
    }

    /**
     * (Re)starts the renderer under [name]: a running renderer is stopped first, so a new name is
     * announced.
     */
    fun start(context: StartupService, name: String) {
        Logger.log(tag, "start: $name")
        val dlna = getOrCreateHelper(context)
        if (dlna.isRegistered) {
            dlna.stop()
        }
        dlna.handler.obtainMessage(DlnaMessageHandler.start, name).sendToTarget()
    }

    /** The renderer helper, created on first use with this manager's callbacks. */
    fun getOrCreateHelper(context: StartupService): DlnaHelper {
        val dlna = helper ?: DlnaHelper(context).also { helper = it }
        dlna.callback = dlnaCallback
        dlna.mirrorCallback = registrationListener
        return dlna
    }

    companion object {
        @JvmStatic
        val instance: DlnaManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DlnaManager() }
    }
}
