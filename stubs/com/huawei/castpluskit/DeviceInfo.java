/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

/** How this receiver announces itself to phones. */
public class DeviceInfo {
    private final String deviceName;
    private final int deviceType;
    private final int deviceIdLength;
    private final String deviceId;
    private final String extraData;
    private final int flags;

    public DeviceInfo(String deviceName, int deviceType) {
        this(deviceName, deviceType, 0, null, null, 0);
    }

    public DeviceInfo(String deviceName, int deviceType, int deviceIdLength, String deviceId, String extraData, int flags) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceIdLength = deviceIdLength;
        this.deviceId = deviceId;
        this.extraData = extraData;
        this.flags = flags;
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
}
