package com.huawei.hisight.device;

import com.huawei.castpluskit.ProjectionDevice;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The projection devices the sink currently works with, by device id; shared by the sink service
 * and its sessions.
 */
public class DeviceRegistry {

    private final ConcurrentHashMap<String, ProjectionDevice> devices = new ConcurrentHashMap<>();

    public void addDevice(ProjectionDevice device) {
        if (device != null && device.getDeviceId() != null) {
            devices.put(device.getDeviceId(), device);
        }
    }

    public void removeDevice(ProjectionDevice device) {
        if (device != null && device.getDeviceId() != null) {
            devices.remove(device.getDeviceId());
        }
    }

    public ProjectionDevice getDevice(String deviceId) {
        return deviceId == null ? null : devices.get(deviceId);
    }

    public void release() {
        devices.clear();
    }
}
