package com.dalsaria.userprovider.provider.net.wan.client;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import socket.SocketListener;

/**
 * Replacement for the login SDK's web socket client (outside code that no registry serves): it
 * opens the login message socket on the login host with OkHttp's WebSocket, named by the device
 * id and the server timestamp it was made with, and hands the server's events to
 * {@link #callback} on OkHttp's thread: onServerConnected once open, each text frame to
 * onMessage, onDisconnected with the reason when the server closes it and onError when it fails.
 * A socket closed by {@link #disconnect()} reports nothing. TLS is the JVM's default, as for the
 * SDK's HTTP requests.
 */
public final class WanClient {
    /** The login message socket (a wss:// address, given in the form OkHttp takes). */
    static final String SOCKET_URL = "https://im.login.example/ws";
    private static final OkHttpClient HTTP = new OkHttpClient();

    public String wsId = "";
    public String fromWsId = "";
    public SocketListener callback;
    public final WebSocketClient webSocketClient = new WebSocketClient();
    final HttpUrl url;

    public WanClient(String deviceId, long timestamp) {
        url = HttpUrl.get(SOCKET_URL).newBuilder()
                .addQueryParameter("deviceid", deviceId)
                .addQueryParameter("timestamp", String.valueOf(timestamp))
                .build();
    }

    public void disconnect() {
        webSocketClient.close();
    }

    public final class WebSocketClient extends WebSocketListener {
        private WebSocket socket;
        private volatile boolean open;
        private volatile boolean closedHere;

        public boolean isOpen() {
            return open;
        }

        public void connect() {
            closedHere = false;
            try {
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init((KeyStore) null);
                OkHttpClient client = HTTP.newBuilder()
                        .sslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory(), (X509TrustManager) trust.getTrustManagers()[0])
                        .build();
                socket = client.newWebSocket(new Request.Builder().url(url).build(), this);
            } catch (Exception e) {
                onFailure(null, e, null);
            }
        }

        public void reconnect() {
            close();
            connect();
        }

        void close() {
            closedHere = true;
            open = false;
            if (socket != null) {
                socket.close(1000, null);
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            open = true;
            if (callback != null) {
                callback.onServerConnected();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (callback != null && !closedHere) {
                callback.onMessage(text);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            open = false;
            if (callback != null && !closedHere) {
                callback.onDisconnected(reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            open = false;
            if (callback != null && !closedHere) {
                callback.onError(String.valueOf(t.getMessage()));
            }
        }
    }
}
