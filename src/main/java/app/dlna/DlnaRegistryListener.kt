/*
 * Receives registry events from the UPnP service. Remote-device and shutdown events are only
 * logged. When a local device is added, the mirror registration listener is told about it, using
 * the device's model name and the type "dlna".
 */
package app.dlna

import android.util.Log
import logging.Logger
import com.dalsaria.screencast.mirror_common.server.RegistrationData
import org.jupnp.model.meta.LocalDevice
import org.jupnp.model.meta.RemoteDevice
import org.jupnp.registry.Registry
import org.jupnp.registry.RegistryListener

class DlnaRegistryListener(private val owner: DlnaHelper) : RegistryListener {
    override fun remoteDeviceDiscoveryStarted(registry: Registry, device: RemoteDevice) {
        Logger.log(DlnaHelper.TAG, "remoteDeviceDiscoveryStarted: $device")
    }

    override fun remoteDeviceDiscoveryFailed(
        registry: Registry,
        device: RemoteDevice,
        ex: Exception,
    ) {
        Log.e(DlnaHelper.TAG, "remoteDeviceDiscoveryFailed: $device", ex)
    }

    override fun remoteDeviceAdded(registry: Registry, device: RemoteDevice) {
        Logger.log(DlnaHelper.TAG, "remoteDeviceAdded: $device")
    }

    override fun remoteDeviceUpdated(registry: Registry, device: RemoteDevice) {}
    override fun remoteDeviceRemoved(registry: Registry, device: RemoteDevice) {
        Logger.log(DlnaHelper.TAG, "remoteDeviceRemoved: $device")
    }

    override fun localDeviceAdded(registry: Registry, device: LocalDevice) {
        Logger.log(DlnaHelper.TAG, "localDeviceAdded: $device")
        // Missing details or a missing model name give an empty name, and the update is still
        // sent.
        val name = device.details?.modelDetails?.modelName ?: ""
        owner.mirrorCallback?.onUpdated(RegistrationData(name, "dlna", 0))
    }

    override fun localDeviceRemoved(registry: Registry, device: LocalDevice) {
        Logger.log(DlnaHelper.TAG, "localDeviceRemoved: $device")
    }

    override fun beforeShutdown(registry: Registry) {
        Logger.log(DlnaHelper.TAG, "beforeShutdown: ")
    }

    override fun afterShutdown() {
        Logger.log(DlnaHelper.TAG, "afterShutdown: ")
    }
}
