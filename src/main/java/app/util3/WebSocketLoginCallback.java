/*
 * Handles the timestamp request that comes before a WebSocket login. On success it builds a
 * WanClient from the device id and server timestamp and hands it the listener. It then opens or
 * reopens the client's socket and publishes the client in WebSocketHolder.client. On failure it
 * clears that reference and reports the error to the listener five seconds later.
 */
package app.util3;

import android.util.Log;

import androidx.lifecycle.AppLog;

import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.provider.http.entity.TimeStampEntity;
import com.dalsaria.userprovider.provider.net.wan.client.WanClient;

import device.DeviceIdUtil;
import http.HttpUtils;
import socket.SocketListener;

import com.dalsaria.userprovider.provider.net.wan.client.WanClient.WebSocketClient;

public final class WebSocketLoginCallback extends HttpUtils.Callback<TimeStampEntity> {
    public final SocketListener callback;

    public WebSocketLoginCallback(SocketListener socketListener) {
        this.callback = socketListener;
    }

    @Override
    public final void onError(int code, String str) {
        WebSocketHolder.client = null;
        SocketListener socketListener = this.callback;
        if (socketListener != null) {
            // Pending tasks on the shared handler are cleared first, so a burst of failures
            // reaches the listener once, with the last message, 5 s after the last failure.
            WebSocketHolder.mainHandler.removeCallbacksAndMessages(null);
            WebSocketHolder.mainHandler.postDelayed(new StringCallbackTask(socketListener, code, str), 5000L);
        }
        String message = "error code is " + code + "  error msg is " + str;
        if (AppLog.loginDebug) {
            Log.i("AndesUtils", message);
        }
    }

    @Override
    public final void onSuccess(TimeStampEntity timeStampEntity) {
        String deviceId = DeviceIdUtil.getDeviceId(UserInfoManager.getInstance().getContext());
        String timestamp = String.valueOf(timeStampEntity.getTimestamp());
        if (AppLog.loginDebug) {
            Log.e("user_debug_info", timestamp);
        }
        WanClient wanClient = new WanClient(deviceId, timeStampEntity.getTimestamp());
        wanClient.callback = this.callback;
        WebSocketClient webSocketClient = wanClient.webSocketClient;
        if (webSocketClient != null) {
            // A socket that is already open is reconnected instead of being connected again.
            if (webSocketClient.isOpen()) {
                webSocketClient.reconnect();
            } else {
                webSocketClient.connect();
            }
        }
        WebSocketHolder.client = wanClient;
    }
}
