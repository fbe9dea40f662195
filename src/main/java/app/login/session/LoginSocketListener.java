/*
 * Reacts to the login web socket for the signup screen. A reported connection drops any open
 * socket client and, while the screen is still alive, starts a new login request whose callback
 * wraps a fresh listener for the same screen. Incoming JSON messages are sorted by their cmd:
 * connect marks the screen pending, stores a changed socket id and moves the QR flow on, and
 * push_message hands the pushed token to the screen on its handler.
 */
package app.login.session;

import androidx.appcompat.widget.CommonUtils;
import androidx.lifecycle.AppLog;
import androidx.room.p_2;

import socket.SocketListener;

import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.provider.net.wan.client.WanMessage;
import com.dalsaria.userprovider.ui.signup.SignUpActivity;
import com.google.gson.Gson;

import http.PostRequest;
import push.PushMessageHandler;

import app.util3.WebSocketHolder;
import app.util3.WebSocketLoginCallback;

public final class LoginSocketListener implements SocketListener {

    public final SignUpActivity signUpActivity;

    public LoginSocketListener(SignUpActivity signUpActivity) {
        this.signUpActivity = signUpActivity;
    }

    @Override
    public final void onServerConnected() {
        AppLog.debug("SignUpActivity", "onServerConnected: ");
    }

    @Override
    public final void onConnected(String str) {
        // Any existing client is dropped before a new login request is started.
        if (WebSocketHolder.client != null) {
            WebSocketHolder.disconnect();
        }
        if (!signUpActivity.isDestroyed() && !signUpActivity.isFinishing()) { //必须是活着的
            CommonUtils.runInBackground(new PostRequest(new WebSocketLoginCallback(new LoginSocketListener(signUpActivity)), "", null));
        }
        signUpActivity.showToast(str);
    }

    @Override
    public final void onMessage(String str) {
        try {
            WanMessage wanMessage = new Gson().fromJson(str, WanMessage.class);
            Object dataJsonObject = wanMessage.getData();
            String cmd = wanMessage.getCmd();
            // A missing cmd makes the string switch throw, and the outer catch only logs it;
            // unknown commands are ignored.
            switch (cmd) {
                case "connect":
                    try {
                        // Setting pending stops the login state poller from rescheduling itself.
                        signUpActivity.pending = true;
                        WanMessage.WsData wsData = new Gson().fromJson(dataJsonObject.toString(), WanMessage.WsData.class);
                        if (!UserInfoManager.getWsId().equals(wsData.getWs_id())) {
                            UserInfoManager.setWsId(wsData.getWs_id());
                            if (signUpActivity.qrCode != null) {
                                signUpActivity.handler.post(new p_2(new PushMessageHandler(signUpActivity), 6));
                            } else {
                                signUpActivity.qrLoader.send();
                            }
                        }
                        // This runs even when the id is unchanged; a null client or a null stored
                        // id throws here and is only logged.
                        WebSocketHolder.client.wsId = wsData.getWs_id();
                    } catch (Exception e) {
                        AppLog.error("SignUpActivity", e.toString());
                    }
                    break;

                case "push_message":
                    try {
                        WanMessage.PushMsg pushMsg = new Gson().fromJson(dataJsonObject.toString(), WanMessage.PushMsg.class);
                        // The token is read inside the posted task, so a missing data part fails
                        // later on the handler thread, outside this catch.
                        signUpActivity.handler.post(() -> new PushMessageHandler(signUpActivity).listener.onTokenReceived(pushMsg.getData().getToken()));
                    } catch (Exception e) {
                        AppLog.error("SignUpActivity", e.toString());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AppLog.error("SignUpActivity", e.toString());
        }

    }
}
