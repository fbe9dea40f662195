/*
 * Runs on DlnaHelper's thread and carries out start and stop requests, with all state kept on the
 * owner. A start creates the UPnP service with a registry listener once, then registers a renderer
 * device named by msg.obj. A stop unregisters and stops the renderer, shuts the service down and
 * clears the references, so the next start builds everything again.
 */
package app.dlna

import android.os.Handler
import android.os.Looper
import android.os.Message
import logging.Logger
import com.dalsaria.screencast.dlna.dmr.MediaRendererDevice
import org.jupnp.android.AndroidUpnpServiceConfiguration
import org.jupnp.registry.RegistryListener

class DlnaMessageHandler(private val owner: DlnaHelper, looper: Looper) : Handler(looper) {
    companion object {
        /**
         * For start, msg.obj must be the device name as a String.
         */
        const val start = 1
        const val stop = 2
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            start ->{
                val deviceName = msg.obj
                // A start whose obj is not a String is ignored without logging.
                if(deviceName is String){
                    owner.run {
                        lastStartTime = System.currentTimeMillis()
                        Logger.log(DlnaHelper.TAG, "startDlna :" + System.currentTimeMillis())
                        // run is inline, so this return leaves handleMessage. A repeated start
                        // only updates lastStartTime, which means a new device name needs a stop
                        // first.
                        if (isRegistered) {
                            Logger.log(
                                DlnaHelper.TAG,
                                "startDlna:isRegistered true ",
                            )
                            return
                        }
                        isRegistered = true
                        Logger.log(DlnaHelper.TAG, "initRegistry: ")
                        // ActionHandler gets the owner's callback as it is at this moment. A later
                        // change to owner.callback has no effect until the next start.
                        ActionHandler.instance.callback = callback
                        val listener: RegistryListener = DlnaRegistryListener(this)
                        Logger.log(DlnaHelper.TAG, "createConfiguration: ")
                        // CastUpnpService starts itself and adds the listener in its constructor,
                        // so the registry is usable right after this line.
                        upnpService = CastUpnpService(this,AndroidUpnpServiceConfiguration(), listener)
                        Logger.log(
                            DlnaHelper.TAG,
                            "initRegistry: UpnpServiceImpl:$upnpService",
                        )
                        Logger.log(
                            DlnaHelper.TAG,
                            "initRegistry: UpnpServiceImpl.registry:" + (upnpService?.registry ?: null),
                        )
                        // Any leftover renderer is unregistered by UDN and stopped before being
                        // replaced. Errors from its stop are ignored.
                        if (renderer != null) {
                            Logger.log(DlnaHelper.TAG, "startDlna:stop old Renderer ")
                            if (upnpService != null && upnpService!!.registry != null) {
                                upnpService!!.registry?.removeDevice(renderer!!.device.identity.udn)
                            }
                            try {
                                renderer?.stop()
                            } catch (ignore: Exception) {
                            }
                        }
                        renderer = MediaRendererDevice(
                            deviceName
                        )
                        if (upnpService != null) {
                            val registry = upnpService!!.registry
                            if (registry != null) {
                                try {
                                    // Removes any device with the same UDN first, so the add below
                                    // does not collide with an earlier registration. The add
                                    // triggers localDeviceAdded in DlnaRegistryListener.
                                    registry.removeDevice(renderer!!.device.identity.udn)
                                } catch (ignore: Exception) {
                                }
                                registry.addDevice(renderer!!.device)
                            }
                        }
                        Logger.log(
                            DlnaHelper.TAG,
                            "startDlna :start end:" + System.currentTimeMillis(),
                        )
                    }
                }
            }
            stop ->{
                owner.run{
                    Logger.log(DlnaHelper.TAG, "stopDlna :" + System.currentTimeMillis())
                    // Cleared first, so the next start message is allowed to rebuild the service.
                    isRegistered = false
                    Logger.log(DlnaHelper.TAG, "startDlna:stop old Renderer ")
                    if (upnpService != null && upnpService!!.registry != null) {
                        upnpService!!.registry!!.removeDevice(renderer!!.device.identity.udn)
                    }
                    try {
                        renderer?.stop()
                    } catch (ignore: Exception) {
                    }
                    renderer=null
                    Logger.log(
                        DlnaHelper.TAG,
                        "stop:upnpService: $upnpService , upnpService.registry:" + (upnpService?.registry
                            ?: null),
                    )
                    if (upnpService != null) {
                        val registry = upnpService!!.registry
                        if (registry != null) {
                            // Clears every local device, not just the renderer removed above,
                            // before shutdown.
                            registry.removeAllLocalDevices()
                        }
                    }
                    upnpService?.shutdown()
                    // Dropping the reference makes the next start create a fresh service.
                    upnpService = null
                    Logger.log(DlnaHelper.TAG, "stopDlna :stop end " + System.currentTimeMillis())
                }
            }
        }
    }
}
