/*
 * Gathers everything LogView.loadData displays: titles, the description, the QR payload, the log
 * entries and two maps of device details. The fixed setters file their value under integer keys 0
 * to 7, while addExtraInfo keeps free-form label/value pairs in insertion order. Each setter
 * changes this instance and returns it for chaining, and build returns the same object without
 * checks. LogView also passes the instance on to LogLoader.
 */
package com.zenderex.logupdate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogViewBuilder implements Serializable {

    public String title;
    public String qrTitle;
    public String describeInfo;
    public String qrInfo;
    public ArrayList<LogInfoVm> logInfoVms;
    public String packageName;

    // keys are indices into Configuration.mInfo
    private Map<Integer, String> deviceInfoMap = new HashMap<>();
    private Map<String, String> deviceExtraInfoMap = new LinkedHashMap<>();

    /**
     * Instances are obtained only through create().
     */
    private LogViewBuilder() {
    }

    public static LogViewBuilder create() {
        return new LogViewBuilder();
    }

    /**
     * put replaces any earlier value under the same key. A null or empty value is stored, but
     * LogView shows no row for it.
     */
    public LogViewBuilder setUUID(String UUID) {
        deviceInfoMap.put(0, UUID);
        return this;
    }

    public LogViewBuilder setVersionCode(String versionCode) {
        deviceInfoMap.put(1, versionCode);
        return this;
    }

    public LogViewBuilder setChannel(String channel) {
        deviceInfoMap.put(2, channel);
        return this;
    }

    public LogViewBuilder setSystemCode(String systemCode) {
        deviceInfoMap.put(3, systemCode);
        return this;
    }

    public LogViewBuilder setNetState(String netState) {
        deviceInfoMap.put(4, netState);
        return this;
    }

    public LogViewBuilder setIp(String ip) {
        deviceInfoMap.put(5, ip);
        return this;
    }

    public LogViewBuilder setDeviceInfo(String deviceInfo) {
        deviceInfoMap.put(6, deviceInfo);
        return this;
    }

    public LogViewBuilder setFactoryInfo(String factoryInfo) {
        deviceInfoMap.put(7, factoryInfo);
        return this;
    }

    /**
     * Repeating a name overwrites its value but keeps its first position, because of the
     * LinkedHashMap. Empty names or values are stored but not shown by LogView.
     */
    public LogViewBuilder addExtraInfo(String name, String value) {
        deviceExtraInfoMap.put(name, value);
        return this;
    }

    /**
     * Returns the live map rather than a copy, so changes through it affect what LogView shows on
     * the next load.
     */
    public Map<Integer, String> getDeviceInfoMap() {
        return deviceInfoMap;
    }

    public Map<String, String> getDeviceExtraInfoMap() {
        return deviceExtraInfoMap;
    }

    public LogViewBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public LogViewBuilder setQrTitle(String qrTitle) {
        this.qrTitle = qrTitle;
        return this;
    }

    public LogViewBuilder setDescribeInfo(String describeInfo) {
        this.describeInfo = describeInfo;
        return this;
    }

    public LogViewBuilder setQrInfo(String qrInfo) {
        this.qrInfo = qrInfo;
        return this;
    }

    /**
     * Copies into a new ArrayList, so later changes to the caller's list do not reach the builder.
     * A null argument throws NullPointerException from the ArrayList constructor.
     */
    public LogViewBuilder setLogInfoVms(List<LogInfoVm> logInfoVms) {
        this.logInfoVms = new ArrayList<>(logInfoVms);
        return this;
    }

    public LogViewBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public LogViewBuilder build() {
        return this;
    }

}
