/*
 * Listens on a web socket only to learn its id. The ws_id from a connect message is saved to
 * UserInfoManager.wsId, and the shared WebSocketHolder client is then disconnected. Connect and
 * disconnect events and all other commands are ignored.
 */
package app.user.login;

import androidx.lifecycle.AppLog;

import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.provider.net.wan.client.WanMessage;
import com.google.gson.Gson;

import app.util3.WebSocketHolder;
import socket.SocketListener;

/**
 * webSocket连接监听
 */
public final class WsConnectListener implements SocketListener {

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnected(String str) {
    }

    @Override
    public final void onMessage(String str) {
        String ws_id;
        Object data;
        try {
            WanMessage message = new Gson().fromJson(str, WanMessage.class);
            data = message.getData();
            String cmd = message.getCmd();
            // The expression is 0 only when cmd is exactly "connect"; the hash test is a quick
            // filter before equals.
            if (((cmd.hashCode() == 951351530 && cmd.equals("connect")) ? 0 : -1) == 0) {
                ws_id = new Gson().fromJson(data.toString(), WanMessage.WsData.class).getWs_id();
                UserInfoManager.wsId = ws_id;
                if (WebSocketHolder.client != null) {
                    WebSocketHolder.disconnect();
                }
            }
        } catch (Exception e) {
            // A null cmd or data, or malformed JSON, ends up here and is only logged.
            AppLog.error("UserInfoManager", e.toString());
        }
    }
}
