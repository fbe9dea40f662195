/*
 * Supplies the connection manager service for the renderer device, creating a plain instance with
 * no shared state; unlike the other two managers, it keeps no owner reference.
 */
package com.dalsaria.screencast.dlna.dmr;

import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.LocalService;

public final class ConnectionManagerServiceManager extends DefaultServiceManager<SinkProtocolConnectionManagerService> {
    public ConnectionManagerServiceManager(LocalService<SinkProtocolConnectionManagerService> service) {
        super(service);
    }

    @Override
    public SinkProtocolConnectionManagerService createServiceInstance() {
        return new SinkProtocolConnectionManagerService();
    }
}
