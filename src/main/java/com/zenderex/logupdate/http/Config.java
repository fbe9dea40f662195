/*
 * Shared HTTP constants: 20-second timeouts in milliseconds and two endpoints on one host, for
 * fetching upload credentials and for recording an upload.
 */
package com.zenderex.logupdate.http;

public class Config {
    public static final int CONNECT_TIMEOUT = 20 * 1000;
    public static final int READ_TIMEOUT = 20 * 1000;

    public static final String UPDATEHOST = "api.logservice.example";
    //获取token的url
    public static final String URL_TOKEN = "https://" + UPDATEHOST + "/v1/log_oss_config";
    //上传记录
    public static final String URL_UPLOAD = "https://" + UPDATEHOST + "/v1/log_oss_record";
}
