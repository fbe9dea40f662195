/*
 * Holds one set of socket network statistics with getters only: packet success, failure, drop and
 * receive counts, a loss rate and a round-trip time, plus the class name in dotted and slashed
 * form.
 */
package com.huawei.hisight.hisight.media.receiver;

public class FtSocketNetworkStatInfo {
    public static final String FTSOCKET_NETWORK_STAT_INFO_PATH = "com.huawei.hisight.hisight.media.receiver.FtSocketNetworkStatInfo";
    public static final String FTSOCKET_NETWORK_STAT_INFO_PATH_SLASH;
    private long packFailCount;
    private long packSuccessCount;
    private long pktDropCount;
    private int pktLossRate;
    private long pktRecvCount;
    private int rtt;

    public long getPackFailCount() {
        return this.packFailCount;
    }

    public long getPackSuccessCount() {
        return this.packSuccessCount;
    }

    public long getPktDropCount() {
        return this.pktDropCount;
    }

    public int getPktLossRate() {
        return this.pktLossRate;
    }

    public long getPktRecvCount() {
        return this.pktRecvCount;
    }

    public int getRtt() {
        return this.rtt;
    }

    static {
        Class<FtSocketNetworkStatInfo> cls = FtSocketNetworkStatInfo.class;
        // The dots are replaced to give
        // com/huawei/hisight/hisight/media/receiver/FtSocketNetworkStatInfo; the null check covers
        // a class with no canonical name.
        String canonicalName = cls.getCanonicalName();
        FTSOCKET_NETWORK_STAT_INFO_PATH_SLASH = (canonicalName == null ? null : canonicalName.replace(".", "/"));
    }
}
