package com.huawei.hisight.hisight.rtsp;

/**
 * Listener for RTSP session lifecycle events, requests and responses.
 */
public interface RtspListener {
    void onStarted();

    void onError(int type);

    void onTimeout(long type);

    /**
     * Returns whether the request was handled.
     */
    boolean handleRequest(RtspMessage request);

    void onStopped();

    /**
     * Returns whether the response was handled.
     */
    boolean handleResponse(RtspMessage response);
}
