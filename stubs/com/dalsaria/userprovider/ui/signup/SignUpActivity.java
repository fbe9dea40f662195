package com.dalsaria.userprovider.ui.signup;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dalsaria.userprovider.common.BaseActivity;
import com.dalsaria.userprovider.manager.UserInfoManager;

import app.util3.ToastUtils;
import push.PushMessageHandler;
import request.LoginRequest;

/**
 * Stand-in for the login SDK's QR sign-in screen (com.dalsaria.userprovider.ui.signup), whose
 * sign-in server cannot be had here. Nobody can sign in: start() opens no screen and reports
 * "not signed in" to the login result listener; a token handed to loginWithToken is refused the
 * same way. No QR code is ever loaded, so qrLoader and qrCode stay null.
 */
public class SignUpActivity extends BaseActivity implements PushMessageHandler.Listener {
    /** When true, a successful login leaves the screen open. */
    public static boolean finishOnLogin;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Set once the login socket is connected; the state poller stops then. */
    public boolean pending;
    /** Number of login state polls made so far. */
    public int count;
    public String authId;
    public Bitmap qrCode;
    public LoginRequest qrLoader;
    public Runnable timeoutTask;

    public static void start(Context context, boolean allowSkip, boolean allowAutoLogin) {
        refuse();
    }

    public void loginWithToken(String token) {
        refuse();
    }

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    /** A pushed request to show a new QR code: there is none to show. */
    @Override
    public void onPushEvent() {
    }

    /** A token pushed after a QR scan: it is refused like any other. */
    @Override
    public void onTokenReceived(String token) {
        loginWithToken(token);
    }

    private static void refuse() {
        UserInfoManager.LoginResultListener listener = UserInfoManager.sLoginResultListener;
        if (listener != null) {
            listener.onFailed(4, "sign-in service not available");
        }
    }
}
