/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

import android.view.KeyEvent;

/** A key press to pass on. */
public class RemoteCtrlKeyEvent extends RemoteCtrlEvent {
    private final KeyEvent keyEvent;

    public RemoteCtrlKeyEvent(KeyEvent keyEvent) {
        super(true, keyEvent.getEventTime());
        this.keyEvent = keyEvent;
    }

    public KeyEvent getKeyEvent() {
        return keyEvent;
    }
}
