package com.huawei.connection.implement;

import com.huawei.connection.nearby.SendDataPara;

/**
 * Entry points of Huawei's near field native library (device registry, discovery and data
 * channel). The library ships only on Huawei devices and is not part of this app, so these
 * calls end in UnsatisfiedLinkError here.
 */
public final class NearFieldManagerUtilsNative {

    private NearFieldManagerUtilsNative() {
    }

    public static native void nativeNotifyNetworkStateChanged(String ipAddress, int type, boolean connected, String netmask);

    public static native int nativeSetNetworkPriority(String priority);

    public static native int nativeRegisterModule(String moduleName);

    public static native int nativeUnregisterModule(String moduleName);

    public static native int nativeStartDeviceFind(String moduleName, boolean needAuth);

    public static native int nativeRegisterDevice(String deviceName, String deviceId, String networkId, String ipAddress, int deviceType);

    public static native int nativeConnectDevice(String networkId, String moduleName, int serviceId, String extraPara);

    public static native int nativeDisconnectDevice(String networkId, String moduleName, int serviceId, String extraPara);

    public static native int nativeRegisterCapability(int capabilityBitmapNum, int[] capabilityBitmap);

    public static native int nativeRegisterServiceData(String serviceData);

    public static native int nativeSendData(SendDataPara param);
}
