package com.huawei.hisight.hisight.net.session;

/**
 * Events of a NetSession socket: connected, local port ready, data received, error and close.
 */
public interface RtspCallback {
    void onConnected();

    void onLocalReady(int port);

    void onData(byte[] data);

    void onError(String errMsg);

    void onClosed();
}
