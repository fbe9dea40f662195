package com.dalsaria.userprovider.provider.net.wan.client;

import socket.SocketListener;

/**
 * Stand-in for the login SDK's web socket client to the vendor's login message server, which
 * cannot be had here. No socket is opened: connecting reports an error to {@link #callback}, so
 * QR sign-in and unbinding never complete.
 */
public final class WanClient {
    public String wsId = "";
    public String fromWsId = "";
    public SocketListener callback;
    public final WebSocketClient webSocketClient = new WebSocketClient();

    public WanClient(String deviceId, long timestamp) {
    }

    public void disconnect() {
    }

    public final class WebSocketClient {

        public boolean isOpen() {
            return false;
        }

        public void connect() {
            if (callback != null) {
                callback.onError("login message server not available");
            }
        }

        public void reconnect() {
            connect();
        }
    }
}
