/*
 * Receives ping results: per-reply times, unreachable errors, and good or bad verdicts from the
 * average round trip.
 */
package com.huawei.hisight.hisight.media.monitor;

public interface PingCallback {
    void onNetworkGood();

    void onNetworkBad();

    void onDestNetUnreachable();

    void onDestHostUnreachable();

    void onNetworkUnreachable();

    void onPingTime(int replyTime);
}
