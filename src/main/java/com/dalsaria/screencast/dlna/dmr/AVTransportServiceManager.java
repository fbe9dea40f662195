/*
 * Supplies the AVTransport service instance for the media renderer device, giving each new
 * instance the owning device's AVTransport change log and its media player set so that transport
 * state and actions share one source.
 */
package com.dalsaria.screencast.dlna.dmr;

import org.jupnp.model.meta.LocalService;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.lastchange.LastChangeAwareServiceManager;

public final class AVTransportServiceManager extends LastChangeAwareServiceManager<AVTransportService> {

    public final MediaRendererDevice owner;

    public AVTransportServiceManager(MediaRendererDevice device, LocalService<AVTransportService> service, AVTransportLastChangeParser parser) {
        super(service, parser);
        owner = device;
    }

    @Override
    public AVTransportService createServiceInstance() {
        // The owner is fully assigned here only if jUPnP creates the instance after the owning
        // constructor has finished.
        return new AVTransportService(owner.avTransportChanges, owner.mediaPlayers);
    }

}
