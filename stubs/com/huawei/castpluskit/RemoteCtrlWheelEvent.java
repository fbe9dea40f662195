/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

import android.view.MotionEvent;

/**
 * A scroll taken from a MotionEvent: type 1 vertical, 2 horizontal; direction 1 for a negative
 * scroll value; distance in scroll steps; the pointer position.
 */
public class RemoteCtrlWheelEvent extends RemoteCtrlEvent {
    private final int wheelType;
    private final int wheelDirection;
    private final int wheelDistance;
    private final float coordinateX;
    private final float coordinateY;

    public RemoteCtrlWheelEvent(MotionEvent event) {
        super(true, event.getEventTime());
        float vertical = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        float horizontal = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
        float value = Math.abs(vertical) >= Math.abs(horizontal) ? vertical : horizontal;
        this.wheelType = Math.abs(vertical) >= Math.abs(horizontal) ? 1 : 2;
        this.wheelDirection = value < 0 ? 1 : 0;
        this.wheelDistance = Math.max(1, Math.round(Math.abs(value)));
        this.coordinateX = event.getX();
        this.coordinateY = event.getY();
    }

    public int getWheelType() {
        return wheelType;
    }

    public int getWheelDirection() {
        return wheelDirection;
    }

    public int getWheelDistance() {
        return wheelDistance;
    }

    public float getCoordinateX() {
        return coordinateX;
    }

    public float getCoordinateY() {
        return coordinateY;
    }
}
