package app.dlna

import org.jupnp.UpnpServiceImpl
import org.jupnp.android.AndroidRouter
import org.jupnp.android.AndroidUpnpServiceConfiguration
import org.jupnp.protocol.ProtocolFactory
import org.jupnp.registry.Registry
import org.jupnp.registry.RegistryListener
import org.jupnp.transport.Router

class CastUpnpService(private val owner:DlnaHelper,configuration: AndroidUpnpServiceConfiguration, vararg registryListeners: RegistryListener?) :UpnpServiceImpl(configuration){

    init {
        // jUPnP's constructor only keeps the configuration: startup() builds what Cling's
        // constructor built, and the listeners are added to the registry it creates.
        startup()
        registryListeners.forEach { registry.addListener(it) }
    }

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
