/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's handle on the Cast+ service of the device. Without the Huawei SDK there is no such
 * service: init and every device request fail (return false), no phone is ever found, and so no
 * event is ever sent to the registered listeners.
 */
public class PlayerClient {
    private static final String TAG = "PlayerClient";

    private static volatile PlayerClient instance;

    private final CopyOnWriteArrayList<IEventListener> listeners = new CopyOnWriteArrayList<>();

    private PlayerClient() {
    }

    public static PlayerClient getInstance() {
        if (instance == null) {
            synchronized (PlayerClient.class) {
                if (instance == null) {
                    instance = new PlayerClient();
                }
            }
        }
        return instance;
    }

    /** There is no Cast+ service to connect to. */
    public boolean init(Context context) {
        Log.w(TAG, "init: Huawei Cast+ service not available on this device");
        return false;
    }

    public boolean deinit() {
        listeners.clear();
        return false;
    }

    /** Keeps the listener; returns whether it was added. */
    public boolean registerCallback(IEventListener listener) {
        return listener != null && listeners.addIfAbsent(listener);
    }

    /** Returns whether the listener was registered. */
    public boolean unregisterCallback(IEventListener listener) {
        return listeners.remove(listener);
    }

    public boolean setDiscoverable(boolean discoverable, DeviceInfo deviceInfo) {
        return false;
    }

    public boolean setAuthMode(AuthInfo authInfo) {
        return false;
    }

    public boolean setCapability(HiSightCapability capability) {
        return false;
    }

    public boolean setConnectRequestChooseResult(ConnectRequestChoice choice) {
        return false;
    }

    public boolean disconnectDevice(ProjectionDevice device) {
        return false;
    }

    public boolean setHiSightSurface(Surface surface) {
        return false;
    }

    public boolean play(TrackControl trackControl) {
        return false;
    }

    public boolean pause(TrackControl trackControl) {
        return false;
    }
}
