/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

import android.os.SystemClock;

/**
 * A remote-control input to send back to the phone. Generic events use the standard input
 * numbering, the others the vendor numbering.
 */
public class RemoteCtrlEvent {
    private final boolean genericInputEvent;
    private final long eventTime;

    protected RemoteCtrlEvent(boolean genericInputEvent, long eventTime) {
        this.genericInputEvent = genericInputEvent;
        this.eventTime = eventTime;
    }

    protected RemoteCtrlEvent(boolean genericInputEvent) {
        this(genericInputEvent, SystemClock.uptimeMillis());
    }

    public boolean isGenricInputEvent() {
        return genericInputEvent;
    }

    public long getEventTime() {
        return eventTime;
    }
}
