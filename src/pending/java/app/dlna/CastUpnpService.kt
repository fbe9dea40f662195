package app.dlna

import org.fourthline.cling.UpnpServiceImpl
import org.fourthline.cling.android.AndroidRouter
import org.fourthline.cling.android.AndroidUpnpServiceConfiguration
import org.fourthline.cling.protocol.ProtocolFactory
import org.fourthline.cling.registry.Registry
import org.fourthline.cling.registry.RegistryListener
import org.fourthline.cling.transport.Router

class CastUpnpService(private val owner:DlnaHelper,configuration: AndroidUpnpServiceConfiguration, vararg registryListeners: RegistryListener?) :UpnpServiceImpl(configuration, *registryListeners){

    override fun createRouter(protocolFactory: ProtocolFactory, registry: Registry): Router {
        // Builds the Android router with the owner's context, which the default router cannot get.
        return AndroidRouter(configuration, protocolFactory, owner.context)
    }

    /**
     * Synchronized, and always shuts down with the separate-thread flag true, so no caller can
     * pick blocking shutdown.
     */
    @Synchronized
    override fun shutdown() {
        super.shutdown(true)
    }
}
