/*
 * Shows a QR-code screen for either changing the phone number or binding an account, chosen by the
 * is_change_phone extra. launch starts it with the token, DBID and that flag as extras. onCreate
 * builds the whole view tree in code and picks background and text colors from the user's
 * black-theme setting. It then starts a one-shot scanning-bar animation over the QR area and posts
 * a background timestamp request whose response reaches UnbindSocketListener. showQrCode posts a
 * value to the main looper, so it can be called from any thread.
 */
package com.dalsaria.userprovider.ui.unbind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.CommonUtils;

import com.dalsaria.userprovider.R;
import com.dalsaria.userprovider.common.BaseActivity;
import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.provider.net.wan.client.WanClient;

import http.HttpUtils;
import http.PostRequest;

import app.util.DeferredUiTask;

import unbind.UnbindAnimationListener;
import unbind.UnbindSocketListener;

import app.util3.WebSocketLoginCallback;
import app.util3.ScreenAdapter;
import app.util3.WebSocketHolder;

import javax.net.ssl.TrustManager;

public class UnbindActivity extends BaseActivity {
    /**
     * Vertical bar made of a gradient trail and a solid line, which scanAnimation moves down over
     * the QR area.
     */
    public LinearLayout scanLine;
    /**
     * Created with no image set in onCreate.
     */
    public ImageView qrImageView;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Read from the is_change_phone extra; it decides which title and tip texts are shown.
     */
    public boolean changePhone;
    public boolean blackTheme;
    public TranslateAnimation scanAnimation;

    /**
     * Posting to a Handler on the main looper runs the DeferredUiTask on the UI thread even when
     * the caller is a background or socket thread; the activity and value are passed to it along
     * with the constant 2.
     */
    public static void showQrCode(UnbindActivity activity, String value) {
        new Handler(Looper.getMainLooper()).post(new DeferredUiTask(activity, value, 2));
    }

    /**
     * A null caller is ignored. onCreate reads the flag back under the same is_change_phone key.
     */
    public static void launch(Activity bindActivity, String dbid, String token, boolean changePhone) {
        if (null == bindActivity) {
            return;
        }
        Intent intent = new Intent(bindActivity, UnbindActivity.class);
        intent.putExtra("TOKEN", token);
        intent.putExtra("DBID", dbid);
        intent.putExtra("is_change_phone", changePhone);
        bindActivity.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blackTheme = UserInfoManager.getInstance().isBlackTheme();
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackground(getResources().getDrawable(blackTheme ? R.drawable.b_login_sdk_bg_default : R.drawable.login_sdk_bg_defult));

        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);
        setContentView(frameLayout);
        // Defaults to true, so a missing extra shows the phone-change texts.
        changePhone = getIntent().getBooleanExtra("is_change_phone", true);

        TextView title = new TextView(this);
        title.setTextColor(getResources().getColor(blackTheme ? R.color.alpha_87_FFFFFF : R.color.alpha_87_000000));
        ScreenAdapter.scaleTextSize(60.0F, title);
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(941), FrameLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.topMargin = ScreenAdapter.scaleHeight(193);
        titleLayoutParams.leftMargin = ScreenAdapter.scaleWidth(100);
        title.setGravity(Gravity.CENTER);
        frameLayout.addView(title, titleLayoutParams);

        TextView tip = new TextView(this);
        tip.setTextColor(getResources().getColor(blackTheme ? R.color.alpha_54_FFFFFF : R.color.alpha_54_000000));
        ScreenAdapter.scaleTextSize(32.0F, tip);
        FrameLayout.LayoutParams tipLayoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(941), FrameLayout.LayoutParams.WRAP_CONTENT);
        tipLayoutParams.topMargin = ScreenAdapter.scaleHeight(286);
        tipLayoutParams.leftMargin = ScreenAdapter.scaleWidth(100);
        tip.setGravity(Gravity.CENTER);
        frameLayout.addView(tip, tipLayoutParams);

        ImageView leftImageView = new ImageView(this);
        leftImageView.setImageResource(R.drawable.login_sdk_bind);
        leftImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams leftLayoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(623), ScreenAdapter.scaleHeight(502));
        leftLayoutParams.topMargin = ScreenAdapter.scaleHeight(380);
        leftLayoutParams.leftMargin = ScreenAdapter.scaleWidth(259);
        frameLayout.addView(leftImageView, leftLayoutParams);

        ImageView qrImageBgView = new ImageView(this);
        qrImageBgView.setImageResource(R.drawable.login_sdk_qr_bg2);
        qrImageBgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The QR view sits 37 units inside this background on both axes (1172 - 1135 and 220 -
        // 183), and its 560 square fits within the 634 by 714 frame.
        FrameLayout.LayoutParams qrBgLayoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(634), ScreenAdapter.scaleHeight(714));
        qrBgLayoutParams.topMargin = ScreenAdapter.scaleHeight(183);
        qrBgLayoutParams.leftMargin = ScreenAdapter.scaleWidth(1135);
        frameLayout.addView(qrImageBgView, qrBgLayoutParams);

        // Both sides use scaleHeight, so the QR stays square whatever the screen's aspect ratio.
        int size = ScreenAdapter.scaleHeight(560);
        qrImageView = new ImageView(this);
        FrameLayout.LayoutParams qrLayoutParams = new FrameLayout.LayoutParams(size, size);
        qrLayoutParams.topMargin = ScreenAdapter.scaleHeight(220);
        qrLayoutParams.leftMargin = ScreenAdapter.scaleWidth(1172);
        frameLayout.addView(qrImageView, qrLayoutParams);

        TextView tvqrTip = new TextView(this);
        tvqrTip.setTextColor(getResources().getColor(R.color.alpha_87_000000));
        ScreenAdapter.scaleTextSize(40.0F, tvqrTip);
        FrameLayout.LayoutParams qrTipLayoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(540), FrameLayout.LayoutParams.WRAP_CONTENT);
        qrTipLayoutParams.topMargin = ScreenAdapter.scaleHeight(785);
        qrTipLayoutParams.leftMargin = ScreenAdapter.scaleWidth(1182);
        tvqrTip.setGravity(Gravity.CENTER);
        frameLayout.addView(tvqrTip, qrTipLayoutParams);
        tvqrTip.setText("请使用手机扫码");

        View line1 = new View(this);
        View line2 = new View(this);

        // The bar's height of 90 equals line1's 80 plus line2's 10, and it starts at 183, the QR
        // frame's top edge.
        FrameLayout.LayoutParams scanLayoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleWidth(600), ScreenAdapter.scaleHeight(90));
        scanLayoutParams.leftMargin = ScreenAdapter.scaleWidth(1152);
        scanLayoutParams.topMargin = ScreenAdapter.scaleHeight(183);

        scanLine = new LinearLayout(this);
        scanLine.setLayoutParams(scanLayoutParams);
        scanLine.setOrientation(LinearLayout.VERTICAL);
        line1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.scaleHeight(80)));
        // Both colors share one RGB value, and the alpha byte goes from 0x00 at the top to 0x80 at
        // the bottom, so the trail fades in toward the solid line2.
        line1.setBackground(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x2FA0E3, 0x802FA0E3}
        ));
        line2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.scaleHeight(10)));
        line2.setBackgroundColor(getResources().getColor(R.color.FF2FA0E3));
        scanLine.addView(line1);
        scanLine.addView(line2);
        // Added without explicit params, so the FrameLayout params set on scanLine above decide
        // its size and margins.
        frameLayout.addView(scanLine);
        if (changePhone) {
            title.setText("手机扫码，快速更换手机号");
            tip.setText("更换后请使用新的手机号进行登录");
        } else {
            title.setText("微信扫码，快速绑定微信账号");
            tip.setText("绑定后可以使用微信登录当前账号");
        }


        // Moves only along Y, from 0 to a scaled 624. Starting at 183, that carries the bar's top
        // to about 807. It runs once for 1400 ms at constant speed, and fill-after keeps the bar
        // at its end position instead of snapping back.
        scanAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, ScreenAdapter.scaleHeight(624));
        scanAnimation.setDuration(1400);
        scanAnimation.setRepeatCount(0);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scanAnimation.setFillEnabled(true);
        scanAnimation.setFillAfter(true);
        // UnbindAnimationListener receives this activity and gets the animation's callbacks.
        scanAnimation.setAnimationListener(new UnbindAnimationListener(this));
        scanLine.startAnimation(scanAnimation);
        UnbindSocketListener socketListener = new UnbindSocketListener(this);
        WanClient wanClient = WebSocketHolder.client;
        // The callback wraps the socket listener, so the outcome of the request below is routed to
        // it.
        WebSocketLoginCallback callback = new WebSocketLoginCallback(socketListener);
        TrustManager[] trustManagers = HttpUtils.TRUST_ALL_CERTS;
        // Requests a timestamp; its response goes through WebSocketLoginCallback to
        // UnbindSocketListener.
        CommonUtils.runInBackground(new PostRequest(callback, "https://im.example/timestamp?appkey=YOUR_APP_KEY", null));
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

}
