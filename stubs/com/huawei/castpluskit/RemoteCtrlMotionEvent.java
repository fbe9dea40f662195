/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

import android.view.MotionEvent;

/** A touch or pointer movement to pass on. */
public class RemoteCtrlMotionEvent extends RemoteCtrlEvent {
    private final MotionEvent motionEvent;

    public RemoteCtrlMotionEvent(MotionEvent motionEvent) {
        super(true, motionEvent.getEventTime());
        this.motionEvent = motionEvent;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }
}
