package app.login.session;

import androidx.appcompat.widget.j_2;
import androidx.lifecycle.r_2;
import androidx.room.p_2;
import androidx.room.q_2;

import app.callback2.SocketListener;

import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.provider.net.wan.client.WanMessage;
import com.dalsaria.userprovider.ui.signup.SignUpActivity;
import com.google.gson.Gson;

import http.RequestTask;

import app.util3.WebSocketHolder;
import app.util3.WebSocketLoginCallback;

public final class LoginSocketListener implements SocketListener {

    public final SignUpActivity signUpActivity;

    public LoginSocketListener(SignUpActivity signUpActivity) {
        this.signUpActivity = signUpActivity;
    }

    @Override
    public final void onStart() {
        r_2.g("SignUpActivity", "onServerConnected: ");
    }

    @Override
    public final void onSuccess(String str) {
        if (WebSocketHolder.client != null) {
            WebSocketHolder.disconnect();
        }
        if (!signUpActivity.isDestroyed() && !signUpActivity.isFinishing()) { //必须是活着的
            j_2.w(new RequestTask(new WebSocketLoginCallback(new LoginSocketListener(signUpActivity)), "", null));
        }
        signUpActivity.showToast(str);
    }

    @Override
    public final void onError(String str) {
        try {
            WanMessage wanMessage = (new Gson()).b(WanMessage.class, str);
            Object dataJsonObject = wanMessage.getData();
            String cmd = wanMessage.getCmd();
            switch (cmd) {
                case "connect":
                    try {
                        signUpActivity.pending = true;
                        WanMessage.WsData wsData = (new Gson()).b(WanMessage.WsData.class, dataJsonObject.toString());
                        if (!UserInfoManager.getWsId().equals(wsData.getWs_id())) {
                            UserInfoManager.setWsId(wsData.getWs_id());
                            if (signUpActivity.qrCode != null) {
                                signUpActivity.handler.post(new p_2(this, 6));
                            } else {
                                signUpActivity.qrLoader.loadQrCode();
                            }
                        }
                        WebSocketHolder.client.wsId = wsData.getWs_id();
                    } catch (Exception e) {
                        r_2.j("SignUpActivity", e.toString());
                    }
                    break;

                case "push_message":
                    try {
                        WanMessage.PushMsg pushMsg = (new Gson()).b(WanMessage.PushMsg.class, dataJsonObject.toString());
                        signUpActivity.handler.post(new q_2(this, pushMsg, 2));
                    } catch (Exception e) {
                        r_2.j("SignUpActivity", e.toString());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            r_2.j("SignUpActivity", e.toString());
        }

    }
}
