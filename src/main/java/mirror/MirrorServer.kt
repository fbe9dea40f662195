package mirror

import android.os.Handler
import app.discovery.MirrorController
import com.dalsaria.screencast.mirror_common.server.AirPlayServer
import com.dalsaria.screencast.mirror_common.server.BaseServer
import com.dalsaria.screencast.mirror_common.server.RegistrationData
import com.dalsaria.screencast.mirror_common.server.ServiceRegistrar
import com.dalsaria.screencast.startup.StartupService
import remotelistener.IAcceptListener

/**
 * One cast receiver of StartupService: an accept server plus its mDNS announcement. Type 0 is
 * AirPlay (_airplay._tcp, RAOP accept server), type 1 the Android mirror (_db_cast_screen._tcp).
 * The work is done by app.discovery.MirrorController on its own handler thread; [handler] takes
 * 1 = start the accept server, 2 = stop it.
 */
class MirrorServer(context: StartupService, mirrorMode: Int) {
    private val controller = MirrorController(context, mirrorMode)

    val handler: Handler
        get() = controller.handler

    val type: Int
        get() = controller.broadcastType

    var name: String?
        get() = controller.deviceName
        set(value) {
            controller.deviceName = value
            controller.broadcaster?.serviceName = value
        }

    var acceptListener: IAcceptListener?
        get() = controller.acceptListener
        set(value) {
            controller.acceptListener = value
        }

    var callback: ServiceRegistrar.Callback? = null

    /**
     * The accept server made by [initType].
     */
    val acceptor: BaseServer?
        get() = controller.server

    /**
     * The announcement made by [initType].
     */
    var registrar: ServiceRegistrar? = null
        private set

    /**
     * Builds the accept server and the announcement for [type] (0 AirPlay, 1 Android mirror).
     */
    fun initType(type: Int) {
        controller.startMirror(type)
        registrar = Registrar()
    }

    /**
     * Makes sure the accept server runs, then announces it after [delay] ms.
     */
    fun start(delay: Long) {
        controller.handler.sendEmptyMessage(1)
        controller.scheduleBroadcast(delay)
    }

    /**
     * Withdraws the announcement (the accept server is stopped with handler message 2).
     */
    fun stop() {
        controller.stopBroadcast()
    }

    /**
     * Announcement of the controller's broadcaster; its outcomes go to the callback set here.
     */
    private inner class Registrar : ServiceRegistrar() {
        override fun setCallback(callback: ServiceRegistrar.Callback?) {
            super.setCallback(callback)
            val listener: AirPlayServer.RegistrationListener? = if (callback == null) null else object : AirPlayServer.RegistrationListener {
                // The broadcasters report a failed registration here, with its error code.
                override fun onRegistered(data: RegistrationData) {
                    if (data.errorCode != 0 || data.name == null) {
                        callback.onRegisterFailed(data)
                    } else {
                        callback.onServiceRegistered(data)
                    }
                }

                override fun onUnregistered(data: RegistrationData) {
                    callback.onServiceUnregistered(data)
                }

                override fun onError() {
                    callback.onRegisterFailed(RegistrationData(controller.deviceName, serviceType(), -1))
                }

                override fun onUpdated(data: RegistrationData) {
                    callback.onServiceRegistered(data)
                }
            }
            controller.registrationListener = listener
            controller.broadcaster?.setListener(listener)
        }

        override fun register(port: Int) {
            controller.port = port
            controller.scheduleBroadcast(0L)
        }

        override fun unregister() {
            controller.stopBroadcast()
            callback?.onStop()
        }

        private fun serviceType(): String = if (controller.broadcastType == 0) "_airplay._tcp" else "_db_cast_screen._tcp"
    }
}
