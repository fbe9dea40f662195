package com.huawei.hisight.hisight.remotectrl;

/**
 * 信任事件回调
 *
 */
public interface TrustEventCallback {
    /**
     * 上报新增信任设备事件
     */
    void onDeviceAdded();

    /**
     * 上报信任设备数移除事件
     */
    void onDeviceRemoved();

    /**
     * 上报信任设备列表改变事件
     */
    void onTrustListChanged();

    /**
     * 当有错误发生时回调
     */
    void onError();
}
