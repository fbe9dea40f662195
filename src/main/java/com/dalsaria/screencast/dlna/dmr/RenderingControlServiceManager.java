/*
 * Supplies the RenderingControl service instance for the renderer device. Each instance gets the
 * owner's rendering-control change log and the same media player set that AVTransport uses, so
 * volume-type state and transport state refer to the same players.
 */
package com.dalsaria.screencast.dlna.dmr;

import org.jupnp.model.meta.LocalService;
import org.jupnp.support.lastchange.LastChangeAwareServiceManager;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;

public final class RenderingControlServiceManager extends LastChangeAwareServiceManager<RenderingControlService> {

    public final MediaRendererDevice owner;

    public RenderingControlServiceManager(MediaRendererDevice device,
                                          LocalService<RenderingControlService> service,
                                          RenderingControlLastChangeParser parser) {
        super(service, parser);
        owner = device;
    }

    @Override
    public RenderingControlService createServiceInstance() {
        // Reads the owner's fields at creation time. Both fields are final and assigned in the
        // owner's constructor before this manager is built.
        return new RenderingControlService(owner.renderingControlChanges, owner.mediaPlayers);
    }

}
