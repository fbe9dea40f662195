/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

/** What a display event carries: the device, its PIN, network quality and video geometry. */
public class DisplayInfo {
    private ProjectionDevice projectionDevice;
    private String pinCode;
    private int networkQuality;
    private int videoWidth;
    private int videoHeight;
    private int deviceRotation;

    public ProjectionDevice getProjectionDevice() {
        return projectionDevice;
    }

    public void setProjectionDevice(ProjectionDevice projectionDevice) {
        this.projectionDevice = projectionDevice;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public int getNetworkQuality() {
        return networkQuality;
    }

    public void setNetworkQuality(int networkQuality) {
        this.networkQuality = networkQuality;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getDeviceRotation() {
        return deviceRotation;
    }

    public void setDeviceRotation(int deviceRotation) {
        this.deviceRotation = deviceRotation;
    }
}
