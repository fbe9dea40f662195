package com.zenderex.logupdate;

import java.util.HashMap;
import java.util.Map;

public final class Configuration {
    public static final String KEY_UUID = "UUID";


    /**
     * Maps each ILogType code to its display label; only UUID uses a constant key, the rest are
     * fixed labels.
     */
    public static final Map<Integer,String> mInfo = new HashMap<Integer,String>() {
        {
            put(ILogType.UUID, KEY_UUID);
            put(ILogType.VERSIONCODE, "应用版本");
            put(ILogType.CHANNEL, "渠道号");
            put(ILogType.SYSTEM_CODE, "系统版本");
            put(ILogType.NET_STATE, "网络状态");
            put(ILogType.IP, "IP地址");
            put(ILogType.DEVICE_INFO, "设备信息");
            put(ILogType.FACTORY, "厂商信息");
        }
    };

}
