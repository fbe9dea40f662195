/*
 * Carries one report record as twenty-seven String fields, each null until its setter runs,
 * exposed through plain getters and setters plus a toString. No method validates, trims or
 * converts a value: the matching getter returns exactly what a setter received, null or empty
 * included. The fields do not depend on each other, so callers may fill any subset in any order.
 */
package com.dalsaria.screencast.statistics;

import androidx.annotation.Keep;

@Keep
public class DBDataReportMessageBean {
    /**
     * Every field is a String, including the version codes and is_write, so numbers and flags
     * arrive already formatted as text and are never parsed here.
     */
    private String device_type;
    private String mac;
    private String wifimac;
    private String ip;
    private String channel;
    private String deviceid;
    private String dev_uuid;
    private String uuid;
    private String packagename;
    private String appname;
    /**
     * packagelist and list are single strings, so any collection must be encoded into one string
     * before it is set.
     */
    private String packagelist;
    private String vname;
    private String vcode;
    private String romvername;
    private String romvercode;
    private String userid;
    private String brand;
    private String boxfactory;
    private String rommodel;
    private String cpuserial;
    private String sn;
    private String bluetoothmac;
    private String osversion;
    private String oscode;
    private String is_write;
    private String sdk_id;
    /**
     * list is the only field that toString leaves out, so its value never shows in that string.
     */
    private String list;

    @Override
    public String toString() {
        // Concatenation prints an unset field as the text null inside quotes, e.g. mac='null',
        // which reads the same as a field set to the string "null"; fields appear in declaration
        // order.
        return "DBDataReportMessageBean{" +
                "device_type='" + device_type + '\'' +
                ", mac='" + mac + '\'' +
                ", wifimac='" + wifimac + '\'' +
                ", ip='" + ip + '\'' +
                ", channel='" + channel + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", dev_uuid='" + dev_uuid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", packagename='" + packagename + '\'' +
                ", appname='" + appname + '\'' +
                ", packagelist='" + packagelist + '\'' +
                ", vname='" + vname + '\'' +
                ", vcode='" + vcode + '\'' +
                ", romvername='" + romvername + '\'' +
                ", romvercode='" + romvercode + '\'' +
                ", userid='" + userid + '\'' +
                ", brand='" + brand + '\'' +
                ", boxfactory='" + boxfactory + '\'' +
                ", rommodel='" + rommodel + '\'' +
                ", cpuserial='" + cpuserial + '\'' +
                ", sn='" + sn + '\'' +
                ", bluetoothmac='" + bluetoothmac + '\'' +
                ", osversion='" + osversion + '\'' +
                ", oscode='" + oscode + '\'' +
                ", is_write='" + is_write + '\'' +
                ", sdk_id='" + sdk_id + '\'' +
                '}';
    }

    /**
     * Getters return the stored reference directly, so a field whose setter was never called
     * returns null.
     */
    public String getAppname() {
        return appname;
    }

    public String getBluetoothmac() {
        return bluetoothmac;
    }

    public String getBoxfactory() {
        return boxfactory;
    }

    public String getBrand() {
        return brand;
    }

    public String getChannel() {
        return channel;
    }

    public String getCpuserial() {
        return cpuserial;
    }

    public String getDev_uuid() {
        return dev_uuid;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getIp() {
        return ip;
    }

    public String getIs_write() {
        return is_write;
    }

    public String getList() {
        return list;
    }

    public String getMac() {
        return mac;
    }

    public String getOscode() {
        return oscode;
    }

    public String getOsversion() {
        return osversion;
    }

    public String getPackagelist() {
        return packagelist;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getRommodel() {
        return rommodel;
    }

    public String getRomvercode() {
        return romvercode;
    }

    public String getRomvername() {
        return romvername;
    }

    public String getSdk_id() {
        return sdk_id;
    }

    public String getSn() {
        return sn;
    }

    public String getUserid() {
        return userid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVcode() {
        return vcode;
    }

    public String getVname() {
        return vname;
    }

    public String getWifimac() {
        return wifimac;
    }

    /**
     * Setters store the argument as is, so a second call overwrites the earlier value and passing
     * null clears it.
     */
    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setBluetoothmac(String bluetoothmac) {
        this.bluetoothmac = bluetoothmac;
    }

    public void setBoxfactory(String boxfactory) {
        this.boxfactory = boxfactory;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCpuserial(String cpuserial) {
        this.cpuserial = cpuserial;
    }

    public void setDev_uuid(String dev_uuid) {
        this.dev_uuid = dev_uuid;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * is_write accepts any string; nothing limits it to a yes/no form, so callers must agree on
     * the text they send.
     */
    public void setIs_write(String is_write) {
        this.is_write = is_write;
    }

    public void setList(String list) {
        this.list = list;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOscode(String oscode) {
        this.oscode = oscode;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public void setPackagelist(String packagelist) {
        this.packagelist = packagelist;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setRommodel(String rommodel) {
        this.rommodel = rommodel;
    }

    public void setRomvercode(String romvercode) {
        this.romvercode = romvercode;
    }

    public void setRomvername(String romvername) {
        this.romvername = romvername;
    }

    public void setSdk_id(String sdk_id) {
        this.sdk_id = sdk_id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public void setWifimac(String wifimac) {
        this.wifimac = wifimac;
    }
}
