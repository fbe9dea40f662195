package com.dalsaria.userprovider.ui.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.CommonUtils;

import com.dalsaria.userprovider.R;
import com.dalsaria.userprovider.common.BaseActivity;
import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.provider.http.entity.QRCodeEntity;
import com.dalsaria.userprovider.utils.SpUtil;

import app.login.session.LoginSocketListener;
import app.login.session.LoginStatePoller;
import app.util3.QrCodeGenerator;
import app.util3.ScreenAdapter;
import app.util3.ToastUtils;
import app.util3.WebSocketHolder;
import app.util3.WebSocketLoginCallback;
import device.DeviceIdUtil;
import http.PostRequest;
import kotlinx.coroutines.b0_2;
import push.PushMessageHandler;
import request.LoginCallback;
import request.LoginRequest;
import view.ViewUtils;

/**
 * QR sign-in screen of the login SDK. It loads the sign-in QR code and shows it with the device,
 * the login socket's ws id and this sign-in's auth id appended, opens the login socket and polls
 * the login state until the socket is connected. The token of the phone that scanned the code,
 * pushed over the socket or answered by a poll, becomes the SDK's current token and goes to the
 * login listener; leaving the screen without one reports a cancel (code 0).
 */
public class SignUpActivity extends BaseActivity implements LoginCallback, PushMessageHandler.Listener {
    /** When true, a successful login leaves the screen open. */
    public static boolean finishOnLogin;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Set once the login socket is connected; the state poller stops then. */
    public boolean pending;
    /** Number of login state polls made so far. */
    public int count;
    public String authId;
    /** The QR code shown, null until the code has loaded. */
    public Bitmap qrCode;
    public LoginRequest qrLoader;
    /** The login state poller, removed once the socket is connected or a token has come. */
    public Runnable timeoutTask;
    public ImageView qrImageView;
    public QRCodeEntity qrCodeEntity;
    public boolean loggedIn;

    /**
     * Opens the screen. allowSkip and allowAutoLogin are the options of the SDK's skip button and
     * saved-account login, which this screen does not have.
     */
    public static void start(Context context, boolean allowSkip, boolean allowAutoLogin) {
        Intent intent = new Intent(context, SignUpActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title, code on its card and hint, one under the other in the middle of the screen.
        boolean blackTheme = UserInfoManager.getInstance().isBlackTheme();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackground(getResources().getDrawable(blackTheme ? R.drawable.b_login_sdk_bg_default : R.drawable.login_sdk_bg_defult));
        setContentView(layout);

        TextView title = new TextView(this);
        title.setTextColor(getResources().getColor(blackTheme ? R.color.alpha_87_FFFFFF : R.color.alpha_87_000000));
        ScreenAdapter.scaleTextSize(60.0F, title);
        title.setText("手机扫码登录");
        layout.addView(title);

        int size = ScreenAdapter.scaleHeight(560);
        qrImageView = new ImageView(this);
        qrImageView.setBackgroundResource(R.drawable.login_sdk_qr_bg2);
        int padding = ScreenAdapter.scaleHeight(37);
        qrImageView.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams qrLayoutParams = new LinearLayout.LayoutParams(size + 2 * padding, size + 2 * padding);
        qrLayoutParams.topMargin = ScreenAdapter.scaleHeight(40);
        layout.addView(qrImageView, qrLayoutParams);

        TextView qrTip = new TextView(this);
        qrTip.setTextColor(getResources().getColor(blackTheme ? R.color.alpha_54_FFFFFF : R.color.alpha_54_000000));
        ScreenAdapter.scaleTextSize(40.0F, qrTip);
        qrTip.setText("请使用手机扫码");
        layout.addView(qrTip);

        authId = ViewUtils.getAuthId();
        qrLoader = new LoginRequest(this);
        qrLoader.send();
        timeoutTask = new LoginStatePoller(this);
        handler.post(timeoutTask);
        // The timestamp answer opens the login socket, whose events go to LoginSocketListener.
        String url = CommonUtils.loginUrl("/timestamp?appkey=" + UserInfoManager.getInstance().getAppkey());
        CommonUtils.runInBackground(new PostRequest(new WebSocketLoginCallback(new LoginSocketListener(this)), url, null));
    }

    /** Shows the loaded code with this device, the current ws id and the auth id appended. */
    public void showQrCode() {
        String params = "deviceid=" + DeviceIdUtil.getDeviceId(this)
                + "&wsid=" + UserInfoManager.getWsId()
                + "&authid=" + authId
                + "&appkey=" + UserInfoManager.getInstance().getAppkey();
        int size = ScreenAdapter.scaleHeight(560);
        qrCode = QrCodeGenerator.createQrCode(size, size, b0_2.k(qrCodeEntity.getUrl(), params));
        qrImageView.setImageBitmap(qrCode);
    }

    /** A failed request leaves the code empty and shows the server's message. */
    @Override
    public void onRequestLoginQR(QRCodeEntity qrCodeEntity, String text) {
        if (qrCodeEntity != null) {
            this.qrCodeEntity = qrCodeEntity;
            showQrCode();
        } else if (!TextUtils.isEmpty(text)) {
            showToast(text);
        }
    }

    @Override
    public void onRequestLoginState(String newToken) {
        if (!TextUtils.isEmpty(newToken)) {
            loginWithToken(newToken);
        }
    }

    /** The socket got a new ws id: the code is shown again with it. */
    @Override
    public void onPushEvent() {
        if (qrCodeEntity != null) {
            showQrCode();
        }
    }

    /** The token of the phone that scanned the code. */
    @Override
    public void onTokenReceived(String token) {
        if (!TextUtils.isEmpty(token)) {
            loginWithToken(token);
        }
    }

    /** Signs the token's account in once: it becomes the current token and the listener gets it. */
    public void loginWithToken(String token) {
        handler.removeCallbacks(timeoutTask);
        if (loggedIn) {
            return;
        }
        loggedIn = true;
        SpUtil.putValue(SpUtil.SpKey.KEY_SELECT_TOKEN, token);
        if (UserInfoManager.sLoginResultListener != null) {
            UserInfoManager.sLoginResultListener.onSuccess(token);
        }
        if (!finishOnLogin) {
            finish();
        }
    }

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(timeoutTask);
        WebSocketHolder.disconnect();
        if (!loggedIn && UserInfoManager.sLoginResultListener != null) {
            UserInfoManager.sLoginResultListener.onFailed(0, "cancel");
        }
        super.onDestroy();
    }
}
