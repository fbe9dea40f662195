/*
 * Runs a QR-code login. A constructor requests a QR code through LoginRequest and posts a
 * LoginPollingTask on a main-looper Handler. When onRequestLoginQR delivers a QRCodeEntity,
 * dispatchLoginQr adds device, websocket, auth and app key parameters and passes the URL to the
 * ILoginSocket callback. A non-empty token in onRequestLoginState goes to handleLoginSuccess,
 * which reports it, makes extra calls in home-launcher mode and stores it; polling is then
 * removed. closeSocket disconnects the shared WebSocketHolder client and removes the polling task.
 */
package com.dalsaria.userprovider.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.CommonUtils;
import androidx.lifecycle.AppLog;

import app.user.login.EmptyResponseCallback;
import app.user.login.LoginPollingTask;
import app.user.login.LoginSocketListener;
import request.LoginCallback;
import request.LoginRequest;
import request.LoginResponseCallback;
import view.ViewUtils;
import app.util3.WebSocketHolder;
import app.util3.WebSocketLoginCallback;

import com.dalsaria.userprovider.provider.http.entity.QRCodeEntity;
import com.dalsaria.userprovider.provider.net.wan.client.WanClient;
import com.dalsaria.userprovider.utils.SpUtil;

import device.DeviceIdUtil;
import http.HttpUtils;
import http.PostRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.net.ssl.TrustManager;

import kotlinx.coroutines.b0_2;

public class LoginSocketManager implements LoginCallback {
    public Context context;
    /**
     * Posted by both constructors; removed on a successful token and in closeSocket.
     */
    public LoginPollingTask timeoutTask;
    public Handler handler;
    public int retryCount;
    /**
     * Taken from ViewUtils at construction and sent as the authid query parameter.
     */
    public String authId;
    public ILoginSocket callback;
    public LoginRequest socketClient;
    /**
     * Set only in onRequestLoginQR; dispatchLoginQr dereferences it, so it must be non-null by
     * then.
     */
    public QRCodeEntity qrCodeEntity;
    public boolean stopped = false;

    /**
     * Leaves every field at its default, so closeSocket only touches the shared WebSocketHolder
     * client.
     */
    public LoginSocketManager() {
    }

    public LoginSocketManager(Context context, ILoginSocket callback, String title) {
        // If encoding fails the exception is caught and the raw title is sent instead.
        try {
            title = URLEncoder.encode(title, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.context = context;
        authId = ViewUtils.getAuthId();
        socketClient = new LoginRequest(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "login");
        // An empty title adds no redirect parameter.
        if (!TextUtils.isEmpty(title)) {
            params.put("redirect", title);
        }
        String url = CommonUtils.loginUrl("/publics/qrcode");
        // The response is handed to LoginResponseCallback wrapping socketClient.
        HttpUtils.getAsync(new LoginResponseCallback(socketClient), url, params);
        handler = new Handler(Looper.getMainLooper());
        retryCount = 0;
        timeoutTask = new LoginPollingTask(this);
        handler.post(timeoutTask);

        // The callback is assigned after the request starts; dispatchLoginQr and
        // handleLoginSuccess both null-check it, so a result arriving earlier is dropped rather
        // than crashing.
        this.callback = callback;
    }

    /**
     * No redirect parameter here; socketClient.send() issues the request itself.
     */
    public LoginSocketManager(Context context, ILoginSocket callback) {
        this.context = context;
        authId = ViewUtils.getAuthId();
        socketClient = new LoginRequest(this);
        socketClient.send();
        handler = new Handler(Looper.getMainLooper());
        retryCount = 0;
        timeoutTask = new LoginPollingTask(this);
        handler.post(timeoutTask);
        this.callback = callback;
    }

    public final void dispatchLoginQr() {
        StringBuilder sb = new StringBuilder();
        // Produces, for example, deviceid=D&wsid=W&authid=A&appkey=K, using UserInfoManager's
        // context for the device id.
        sb.append("deviceid=")
                .append(DeviceIdUtil.getDeviceId(context))
                .append("&wsid=")
                .append(UserInfoManager.getWsId())
                .append("&authid=")
                .append(authId)
                .append("&appkey=")
                .append(UserInfoManager.getInstance().getAppkey());

        try {
            // built in full first so nothing is appended when the setting is missing
            sb.append("&jump_from="
                    + android.provider.Settings.Global.getInt(UserInfoManager.getInstance().getContext().getContentResolver(),
                            "leradlauncher.launchermode.id")
                    + "&mac="
                    + android.provider.Settings.Global.getString(UserInfoManager.getInstance().getContext().getContentResolver(),
                            "leradlauncher.launchersocket.key"));
        } catch (android.provider.Settings.SettingNotFoundException ex) {
            // getInt throws when the mode setting is absent, so neither jump_from nor mac is
            // added. A missing mac setting does not throw; getString returns null and the text
            // "null" is appended.
            ex.printStackTrace();
        }
        // The entity URL and the query string are passed to b0_2.k, and its result is what the
        // callback receives.
        String url = b0_2.k(qrCodeEntity.getUrl(), sb.toString());
        if (callback != null) {
            callback.onGetLoginQr(url);
        }
    }

    /**
     * Order: the callback gets the token first, then home-launcher mode fires two asynchronous
     * GETs, and the token is always saved under KEY_SELECT_TOKEN last.
     */
    public final void handleLoginSuccess(String newToken) {
        if (callback != null) {
            callback.onGetLoginSuccessInfo(newToken);
        }
        if (UserInfoManager.getInstance().isHomeEdgeLauncher()) {
            // The catch covers only errors raised while building or starting the requests; their
            // asynchronous results go to the response callbacks.
            try {
                HashMap<String, String> param = new HashMap<>();
                param.put("token", newToken);
                param.put("appkey", UserInfoManager.getInstance().getAppkey());
                param.put("action", "auth");
                String authUrl = CommonUtils.loginUrl("/v1/authapp");
                HttpUtils.getAsync(new EmptyResponseCallback(), authUrl, param);

                HashMap<String, String> userParam = new HashMap<>();
                userParam.put("token", newToken);
                String userInfoUrl = CommonUtils.loginUrl("/v1/userinfo");
                // UserInfoSaveCallBack receives this manager and the token.
                HttpUtils.getAsync(new UserInfoSaveCallBack(this, newToken), userInfoUrl, userParam);

            } catch (Exception e) {
                AppLog.error("LoginSocketManager", e.toString());
            }
        }

        SpUtil.putValue(SpUtil.SpKey.KEY_SELECT_TOKEN, newToken);
    }

    public void closeSocket() {
        if (WebSocketHolder.client != null) {
            WebSocketHolder.disconnect();
        }
        if (timeoutTask != null) {
            // handler is null after the no-arg constructor, but timeoutTask is null too, so this
            // line is not reached then.
            handler.removeCallbacks(timeoutTask);
        }
    }

    @Override
    public void onRequestLoginQR(QRCodeEntity qrCodeEntity, String text) {
        // A null entity means failure; a non-empty message is shown as a short toast, and an empty
        // one is ignored.
        if (qrCodeEntity != null) {
            this.qrCodeEntity = qrCodeEntity;
            dispatchLoginQr();
        } else {
            if (text != null && text.length() > 0) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestLoginState(String newToken) {
        // A null or empty token is ignored and polling keeps running.
        if (!TextUtils.isEmpty(newToken)) {
            handleLoginSuccess(newToken);
            if (timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
            }
        }
    }

    public void openSocket() {
        // The timestamp request runs in the background, and its response reaches a
        // LoginSocketListener bound to this manager through WebSocketLoginCallback.
        LoginSocketListener socketListener = new LoginSocketListener(this);
        WanClient client = WebSocketHolder.client;
        WebSocketLoginCallback loginCallback = new WebSocketLoginCallback(socketListener);
        TrustManager[] trustManagers = HttpUtils.TRUST_ALL_CERTS;
        CommonUtils.runInBackground(new PostRequest(loginCallback, "https://im.login.example/timestamp?appkey=APP_KEY_PLACEHOLDER", null));
    }

}
