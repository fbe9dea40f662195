package com.huawei.hms.kitframework.kitmanager;

/**
 * Callbacks for the manager service link that init starts.
 */
public interface KitFwkConnectionListener {
    /**
     * called when KitManagerService is connected
     */
    void onKitFwkConnected();
    /**
     * called when KitManagerService is disconnected
     */
    void onKitFwkDisconnected();
}
