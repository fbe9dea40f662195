/*
 * Reacts to events on the login socket for a LoginSocketManager. A disconnect closes any shared
 * WebSocketHolder client and sends a timestamp request, whose result goes to a
 * WebSocketLoginCallback built around a fresh listener for the same manager. Incoming text is
 * parsed as a WanMessage. A push_message delivers a login token to the manager. A connect message
 * stops polling and records the socket id, and starts device discovery when that id has changed.
 */
package app.user.login;

import androidx.appcompat.widget.CommonUtils;
import androidx.lifecycle.AppLog;

import app.util3.WebSocketHolder;
import app.util3.WebSocketLoginCallback;
import com.dalsaria.userprovider.manager.LoginSocketManager;
import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.provider.net.wan.client.WanMessage;
import com.google.gson.Gson;

import http.HttpUtils;
import http.PostRequest;
import socket.SocketListener;
import app.runtime.tasks.DeviceDiscoveryTask;

import javax.net.ssl.TrustManager;

/**
 * SocketListener回调
 */
public final class LoginSocketListener implements SocketListener {

    public final LoginSocketManager manager;

    public LoginSocketListener(LoginSocketManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onConnected() {
        AppLog.debug("LoginSocketManager", "onServerConnected: ");
    }

    @Override
    public final void onDisconnected(String userId) {
        if (WebSocketHolder.client != null) {
            WebSocketHolder.disconnect();
        }

        LoginSocketManager manager = this.manager;

        LoginSocketListener listener = new LoginSocketListener(manager);
        WebSocketLoginCallback callback = new WebSocketLoginCallback(listener);
        TrustManager[] trustManagers = HttpUtils.TRUST_ALL_CERTS;

        // The request runs in the background, so this method returns before any response.
        CommonUtils.runInBackground(new PostRequest(callback, "https://im.example/timestamp?appkey=APP_KEY_PLACEHOLDER", null));
    }

    @Override
    public final void onMessage(String text) {
        String cmd;
        Object data;
        int cmdHash;
        // Malformed JSON, or a message with no cmd (calling hashCode on null throws), is logged
        // and ignored.
        try {
            WanMessage message = new Gson().fromJson(text, WanMessage.class);
            data = message.getData();
            cmd = message.getCmd();
            cmdHash = cmd.hashCode();
        } catch (Exception e) {
            AppLog.error("LoginSocketManager", e.toString());
            return;
        }

        LoginSocketManager manager = this.manager;
        switch (cmdHash) {
            // Each case checks the string again with equals, so another command with the same hash
            // falls through to break.
            case 679713762:
                if (cmd.equals("push_message")) {
                    try {
                        String token = new Gson().fromJson(data.toString(), WanMessage.PushMsg.class).getData().getToken();
                        manager.handleLoginSuccess(token);
                    } catch (Exception e) {
                        AppLog.error("LoginSocketManager", e.toString());
                    }
                }
                break;
            case 951351530:
                if (cmd.equals("connect")) {
                    try {
                        // Set before parsing, so polling stops even if the payload below fails to
                        // parse.
                        manager.stopped = true;
                        WanMessage.WsData wsData = new Gson().fromJson(data.toString(), WanMessage.WsData.class);
                        // The task is posted only when the id differs from the stored one, so a
                        // reconnect with the same id does not start discovery again.
                        if (!UserInfoManager.getWsId().equals(wsData.getWs_id())) {
                            UserInfoManager.setWsId(wsData.getWs_id());
                            manager.handler.post(new DeviceDiscoveryTask(this, 5));
                        }
                        // Set even when the id is unchanged; if no client is held, this throws
                        // into the catch.
                        WebSocketHolder.client.wsId = wsData.getWs_id();
                    } catch (Exception e) {
                        AppLog.error("LoginSocketManager", e.toString());
                    }
                }
                break;
        }
    }
}
