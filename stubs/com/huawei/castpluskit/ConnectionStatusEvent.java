/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

/** An event about the connection state of one device. */
public class ConnectionStatusEvent extends Event {
    private final ProjectionDevice device;

    public ConnectionStatusEvent(int eventId, ProjectionDevice device) {
        super(eventId);
        this.device = device;
    }

    public ProjectionDevice getProjectionDevice() {
        return device;
    }
}
