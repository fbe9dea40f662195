package com.huawei.hisight.hisight.rtsp;

/**
 * Reports of the RTCP controller: clock offset, average latency and receive drop rate.
 */
public interface BitrateCallback {
    void onOffsetDetected(long offset);

    void onUpdateBitrate(long latency);

    void onNotifyRcvReport(double dropRate);
}
