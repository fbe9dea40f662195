package com.zenderex.logupdate;

/**
 * Codes 0 to 7 are the keys of Configuration.mInfo; adding one needs a label there.
 */
public @interface ILogType {
    /**
     * UUID
     */
    int UUID = 0;
    /**
     * 版本号
     */
    int VERSIONCODE = 1;
    /**
     * 渠道号
     */
    int CHANNEL = 2;
    /**
     * 系统版本
     */
    int SYSTEM_CODE = 3;
    /**
     * 网络状况
     */
    int NET_STATE = 4;
    /**
     * ip地址
     */
    int IP = 5;
    /**
     * 设备信息
     */
    int DEVICE_INFO = 6;
    /**
     * 厂商信息
     */
    int FACTORY = 7;

}
