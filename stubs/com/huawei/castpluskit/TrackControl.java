/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

/** Names the device whose stream play or pause applies to. */
public class TrackControl {
    private final String targetDeviceId;
    private final int trackFlag;

    public TrackControl(String targetDeviceId) {
        this(targetDeviceId, 0);
    }

    public TrackControl(String targetDeviceId, int trackFlag) {
        this.targetDeviceId = targetDeviceId;
        this.trackFlag = trackFlag;
    }

    public String getTargetDeviceId() {
        return targetDeviceId;
    }

    public int getTrackFlag() {
        return trackFlag;
    }
}
