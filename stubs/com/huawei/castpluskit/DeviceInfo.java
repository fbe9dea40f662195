/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

import java.util.ArrayList;

/** How this receiver announces itself to phones. */
public class DeviceInfo {
    private final String deviceName;
    private final int deviceType;
    private final int capability;
    private final String deviceId;
    private final String authData;
    private final int triggerType;

    public DeviceInfo(String deviceName, int deviceType) {
        this(deviceName, deviceType, 0, null, null, 0);
    }

    public DeviceInfo(String deviceName, int deviceType, int capability, String deviceId, String authData, int triggerType) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.capability = capability;
        this.deviceId = deviceId;
        this.authData = authData;
        this.triggerType = triggerType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getCapability() {
        return capability;
    }

    public String getAuthData() {
        return authData;
    }

    public int getTriggerType() {
        return triggerType;
    }

    /** No product id is given to this receiver. */
    public String getProductId() {
        return null;
    }

    /** No network port priority is given to this receiver: empty. */
    public ArrayList<String> getNetworkPortPriority() {
        return new ArrayList<>();
    }
}
