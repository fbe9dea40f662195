/*
 * Holds one update-check response as a Serializable data object with public fields.
 * UpdateInfoParser fills it through the setters. Readers use the getters or read fields directly,
 * as DownloadStarter does. The nested DangbeimarketBean carries a second set of download fields.
 * DownloadStarter builds its download entry either from that bean or from the top-level appid,
 * apk_url, reurl, reurl2, md5v and content_length, depending on its flag. The setters only assign,
 * so values keep exactly what the parser stored.
 */
package com.dalsaria.update.bean;

import java.io.Serializable;

/**
 * Getters exist for only some fields; the rest, such as appid, apk_url and md5v, are reached by
 * direct public field access.
 */
public class UpdateInfo implements Serializable {

    public String appico;
    public String update;
    public String update_log;
    public String new_version;
    public String detail_url;
    public String update_mdl;
    public String code;

    public String is_mkt_upt;
    public String fromdb;
    /**
     * Filled from the top-level dbsc_downurl key, but DownloadStarter takes its market download
     * URL from the nested bean's dbsc_downurl instead.
     */
    public String dbsc_downurl;

    public String app_name;
    public String appid;
    public String appkey;
    public String channel;
    public String size;
    public String apk_url;
    public String md5v;
    public String update_time;
    /**
     * Parsed with optInt, so a missing or non-numeric content_length leaves 0 here.
     */
    public int content_length;
    public String reurl;
    public String reurl2;
    /**
     * UpdateInfoParser sets this on every successful parse. Its class must be Serializable too, or
     * serializing an UpdateInfo that holds it would throw NotSerializableException.
     */
    public DangbeimarketBean dangbeimarket;


    public DangbeimarketBean getDangbeimarket() {
        return dangbeimarket;
    }

    public String getNewVersion() {
        return new_version;
    }

    public String getSize() {
        return size;
    }

    public String getUpdate() {
        return update;
    }

    public String getAppico() {
        return appico;
    }

    public String getUpdateLog() {
        return update_log;
    }

    public String getUpdateMdl() {
        return update_mdl;
    }

    public String getCode() {
        return code;
    }

    public String getDetailUrl() {
        return detail_url;
    }

    public String getFromdb() {
        return fromdb;
    }

    public String getIsMktUpt() {
        return is_mkt_upt;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDbscDownurl(String dbscDownurl) {
        this.dbsc_downurl = dbscDownurl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detail_url = detailUrl;
    }

    public void setContentLength(int contentLength) {
        this.content_length = contentLength;
    }

    public void setFromdb(String fromdb) {
        this.fromdb = fromdb;
    }

    public void setAppico(String appico) {
        this.appico = appico;
    }

    public void setIsMktUpt(String isMktUpt) {
        this.is_mkt_upt = isMktUpt;
    }

    public void setAppName(String appName) {
        this.app_name = appName;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDangbeimarket(DangbeimarketBean dangbeimarket) {
        this.dangbeimarket = dangbeimarket;
    }

    public void setApkUrl(String apkUrl) {
        this.apk_url = apkUrl;
    }

    public void setReurl2(String reurl2) {
        this.reurl2 = reurl2;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setUpdateLog(String updateLog) {
        this.update_log = updateLog;
    }

    public void setUpdateMdl(String updateMdl) {
        this.update_mdl = updateMdl;
    }

    public void setUpdateTime(String updateTime) {
        this.update_time = updateTime;
    }

    public void setMd5v(String md5v) {
        this.md5v = md5v;
    }

    public void setNewVersion(String newVersion) {
        this.new_version = newVersion;
    }

    public void setReurl(String reurl) {
        this.reurl = reurl;
    }

    /**
     * Second group of download fields, which DownloadStarter reads in place of the top-level ones
     * when asked for a market update.
     */
    public static class DangbeimarketBean implements Serializable {

        public String dbsc_downurl;
        public int content_length;
        public String appid;
        public String reurl;
        public String md5v;
        public String reurl2;
        public String dbpackage;

        /**
         * Replaces a null or empty dbpackage with pkgName and stores it, so the fallback sticks:
         * with dbpackage empty, a call with "a.b" stores and returns "a.b", and a later call with
         * "c.d" still returns "a.b".
         */
        public String ensureDbpackage(String pkgName) {
            if (dbpackage == null || dbpackage.length() < 1)
                dbpackage = pkgName;
            return dbpackage;
        }

        public void setContentLength(int contentLength) {
            this.content_length = contentLength;
        }

        public void setReurl2(String reurl2) {
            this.reurl2 = reurl2;
        }

        public void setDbpackage(String dbpackage) {
            this.dbpackage = dbpackage;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setDbscDownurl(String dbscDownurl) {
            this.dbsc_downurl = dbscDownurl;
        }

        public void setMd5v(String md5v) {
            this.md5v = md5v;
        }

        public void setReurl(String reurl) {
            this.reurl = reurl;
        }
    }
}
