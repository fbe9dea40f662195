/*
 * Abstract base for device discovery: subclasses implement start and stop and report start, found
 * devices, errors and stop through the public callback field.
 */
package com.dalsaria.screencast.mirror.discover;

import com.dalsaria.screencast.mirror.model.DeviceInfo;

public abstract class DeviceDiscoverer {

    public DiscoverCallback callback;

    public interface DiscoverCallback {
        void onStart();
        void onDeviceFound(DeviceInfo deviceInfo);
        void onError(String msg);
        void onStop();
    }

    public abstract void start();

    public abstract void stop();
}
