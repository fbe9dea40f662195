/*
 * Mutable holder describing a device: type, name, IP, id, a map of string extras and a local flag,
 * each with a plain getter and setter. toString lists every field, for logging.
 */
package com.dalsaria.screencast.castdiagnosis.common;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.l;

import java.util.Map;

@Keep
public final class DeviceInfo {

    /**
     * There is no constructor, so every field starts null, or false for isDbLocal, until a setter
     * runs.
     */
    private String deviceId;

    private String deviceType;

    /**
     * setExtra stores the caller's map itself, so later changes to that map show up here.
     */
    private Map<String, String> extra;

    private String ip;
    private boolean isDbLocal;

    private String name;

    public static void getDeviceType$annotations() {
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getDeviceType() {
        return this.deviceType;
    }

    public final Map<String, String> getExtra() {
        return this.extra;
    }

    public final String getIp() {
        return this.ip;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isDbLocal() {
        return this.isDbLocal;
    }

    public final void setDbLocal(boolean isDbLocal) {
        this.isDbLocal = isDbLocal;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public final void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Null fields print as "null" because they are appended as Object. For example, with only
        // name set to "TV", output starts "DeviceInfo(deviceType=null, name=TV".
        StringBuilder builder = new StringBuilder("DeviceInfo(deviceType=");
        builder.append((Object) this.deviceType);
        builder.append(", name=");
        builder.append((Object) this.name);
        builder.append(", ip=");
        builder.append((Object) this.ip);
        builder.append(", deviceId=");
        builder.append((Object) this.deviceId);
        builder.append(", extra=");
        builder.append(this.extra);
        builder.append(", isDbLocal=");
        return l.c(builder, this.isDbLocal, ')');
    }
}
