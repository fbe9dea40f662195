/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

/** A press on an on-screen key at a position of the video. */
public class RemoteCtrlVirtualKeyEvent extends RemoteCtrlEvent {
    private final int action;
    private final float x;
    private final float y;

    public RemoteCtrlVirtualKeyEvent(int action, float x, float y) {
        super(false);
        this.action = action;
        this.x = x;
        this.y = y;
    }

    public int getAction() {
        return action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
