/*
 * Holds device details returned by the andes service as plain strings, with one getter and one
 * setter per field and no validation or conversion. Only the device name and the device id carry
 * JsonField annotations, each naming a short alternate key; the other fields have none.
 */
package com.dalsaria.castscreen.entity;

import java.io.Serializable;

import json.JsonField;

/**
 * andes服务返回的设备信息
 */
public class DeviceInfoFromAndes implements Serializable {
    /**
     * Every field starts null and stays null until its setter is called.
     */
    private String au;
    private String cV;
    private String currentVersion;
    @JsonField(value = "deviceName", alternate = {"dn"})
    private String deviceName; // 设备名称
    @JsonField(value = "deviceid", alternate = {"did"})
    private String deviceid; // 设备 id
    /**
     * h265 and h265Support are separate fields, and nothing here keeps them in step; each getter
     * returns only its own value.
     */
    private String h265; // 是否支持 h265
    private String h265Support; // 是否支持 h265
    /**
     * ip and port are kept as text, not numbers, so any numeric use must parse them and handle
     * null or non-numeric values.
     */
    private String ip; // ip地址
    private String mV;
    /**
     * maxR and maxResolution are stored independently as well, so either can be null while the
     * other is set.
     */
    private String maxR; // 设备最大分辨率
    private String maxResolution; // 设备最大分辨率
    private String minVersion; // 最低版本号
    private String model; // 产品型号
    private String port; // 端口号

    public String getAu() {
        return au;
    }

    public String getCV() {
        return cV;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getH265() {
        return h265;
    }

    public String getH265Support() {
        return h265Support;
    }

    public String getIp() {
        return ip;
    }

    public String getMV() {
        return mV;
    }

    public String getMaxR() {
        return maxR;
    }

    public String getMaxResolution() {
        return maxResolution;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getModel() {
        return model;
    }

    public String getPort() {
        return port;
    }

    public void setAu(String au) {
        this.au = au;
    }

    public void setCV(String cV) {
        this.cV = cV;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setH265(String h265) {
        this.h265 = h265;
    }

    public void setH265Support(String h265Support) {
        this.h265Support = h265Support;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMV(String mV) {
        this.mV = mV;
    }

    public void setMaxR(String maxR) {
        this.maxR = maxR;
    }

    public void setMaxResolution(String maxResolution) {
        this.maxResolution = maxResolution;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPort(String port) {
        this.port = port;
    }

}
