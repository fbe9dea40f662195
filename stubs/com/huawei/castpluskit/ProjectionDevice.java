/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

import android.text.TextUtils;

/** A phone that casts to this receiver, with the connection data the sink keeps for it. */
public class ProjectionDevice {
    private String deviceName;
    private String deviceId;
    private final int deviceType;
    private String localIpAddress;
    private String remoteIpAddress;
    private int socketPort;
    private byte[] sessionKey;
    private int authMode;
    private long authTime;

    public ProjectionDevice(String deviceName, String deviceId, int deviceType) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }

    /** A device is usable once it has an id. */
    public boolean isValidDevice() {
        return !TextUtils.isEmpty(deviceId);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setRemoteName(String name) {
        this.deviceName = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setRemoteDeviceId(String id) {
        this.deviceId = id;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getLocalIpAddress() {
        return localIpAddress;
    }

    public void setLocalIpAddress(String localIpAddress) {
        this.localIpAddress = localIpAddress;
    }

    public String getRemoteIpAddress() {
        return remoteIpAddress;
    }

    public void setRemoteIpAddress(String remoteIpAddress) {
        this.remoteIpAddress = remoteIpAddress;
    }

    public int getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getAuthMode() {
        return authMode;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public long getAuthTime() {
        return authTime;
    }

    public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }
}
