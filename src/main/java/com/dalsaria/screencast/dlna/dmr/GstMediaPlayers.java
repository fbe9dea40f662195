package com.dalsaria.screencast.dlna.dmr;

import java.util.concurrent.ConcurrentHashMap;

import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.lastchange.LastChange;

/**
 * The renderer's transport instances, keyed by UPnP instance ID: IDs 0 to count - 1, each with
 * an AVTransportStateHandler that events into the AVTransport and RenderingControl LastChange.
 */
public final class GstMediaPlayers extends ConcurrentHashMap<UnsignedIntegerFourBytes, AVTransportStateHandler> {

    public GstMediaPlayers(int count, LastChange avTransportLastChange, LastChange renderingControlLastChange) {
        for (int i = 0; i < count; i++) {
            UnsignedIntegerFourBytes instanceId = new UnsignedIntegerFourBytes(i);
            put(instanceId, new AVTransportStateHandler(instanceId, avTransportLastChange, renderingControlLastChange));
        }
    }
}
