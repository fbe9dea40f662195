/*
 * Holds the DLNA renderer state (registration flag, UPnP service, renderer device and callbacks)
 * and owns a dedicated HandlerThread. Start and stop run as messages on that thread through
 * DlnaMessageHandler, so service creation and teardown happen in order and off the caller's
 * thread. The handler and DlnaRegistryListener read and write these fields.
 */
package app.dlna

import android.content.Context
import android.os.HandlerThread
import logging.Logger
import com.dalsaria.screencast.dlna.dmr.MediaRendererDevice
import com.dalsaria.screencast.mirror_common.server.AirPlayServer
import com.dalsaria.screencast.startup.StartupService

class DlnaHelper (context: StartupService){
    val context: Context = context

    @Volatile
    var isRegistered = false

    var upnpService: CastUpnpService? = null
    var callback: DlnaCallback? = null
    var mirrorCallback: AirPlayServer.RegistrationListener?=null
    var renderer: MediaRendererDevice? = null
    @Volatile
    var lastStartTime = 0L
    val handler: DlnaMessageHandler

    companion object{
        const val TAG = "f"
        const val index = 0
    }
    init {
        val dlnaThread = HandlerThread("DlnaHelper").also { it.start() }
        handler = DlnaMessageHandler(this,dlnaThread.looper)
    }

    /**
     * Pending starts are removed before the stop is queued, so an earlier queued start cannot
     * re-register afterwards. A start already running finishes first.
     */
    fun stop(){
        Logger.log(TAG, "stop: ")
        with(handler){
            removeMessages(DlnaMessageHandler.start)
            sendEmptyMessage(DlnaMessageHandler.stop)
        }
    }
}
