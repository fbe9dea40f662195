/*
 * A process-wide singleton holding SDK settings: app key, secret key, context, launcher and theme
 * flags, legal texts, plus static state shared by login screens (result listener, websocket id,
 * version, channel, activity stack). init must run first. It records the package version, stores
 * keys and context, creates the activity stack, and writes landscape screen sizes to
 * ScreenAdapter. When no websocket id is known yet, it also starts a background timestamp request
 * handled by WsConnectListener. create then builds UserInfoRealiZation clients, and the fluent
 * setters return this for chaining.
 */
package com.dalsaria.userprovider.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.widget.CommonUtils;
import androidx.lifecycle.AppLog;

import app.user.login.WsConnectListener;
import app.util3.ScreenAdapter;
import app.util3.WebSocketHolder;
import app.util3.WebSocketLoginCallback;

import com.dalsaria.userprovider.provider.net.wan.client.WanClient;

import http.HttpUtils;
import http.PostRequest;

import java.util.Stack;

import javax.net.ssl.TrustManager;

public class UserInfoManager {
    /**
     * Empty strings until init stores the caller's keys.
     */
    public String appkey = "", secretkey = "";
    public Context context;
    public boolean homeEdgeLauncher = false;
    public boolean blackTheme = false;
    public String privacyAgreement;
    public String termsOfService;
    public boolean showAuthDialog = true;

    //单例
    public static final class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization creates exactly one instance.
         */
        @SuppressLint("StaticFieldLeak")
        public static final UserInfoManager instance = new UserInfoManager();
    }

    public static UserInfoManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Static, so each create or setsLoginResultListener replaces the listener for every client.
     */
    public static LoginResultListener sLoginResultListener;
    public static boolean requestDebug;
    /**
     * An empty value means no websocket id yet; init starts a request only in that case.
     */
    public static String wsId = "";
    public static String sVersion;
    public static String sChannel;

    /**
     * Null until init, so pushActivityStack or popActivityStack before init throws
     * NullPointerException.
     */
    public  static Stack<Activity> activityStack;

    /**
     * Values are written to the singleton rather than to this, then this is returned.
     */
    public UserInfoManager init(Context context, String appkey,
                                String secretkey, String channle) {
        sChannel = channle;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            sVersion = packageInfo.versionName;
        } catch (Exception e) {
            AppLog.error("UserInfoManager", e.toString());
        }
        UserInfoManager.getInstance().context = context;
        UserInfoManager.getInstance().appkey = appkey;
        UserInfoManager.getInstance().secretkey = secretkey;

        // Each init replaces the stack, dropping any activities tracked before.
        activityStack = new Stack<>();
        // 屏幕适配
        if(getInstance().getContext()!= null){
            DisplayMetrics display = getInstance().getContext().getResources().getDisplayMetrics();
            ScreenAdapter.scaleFactor = display.density;
            ScreenAdapter.screenWidth = display.widthPixels;
            ScreenAdapter.screenHeight = display.heightPixels;
            // Heights of 672 and 1008 are replaced by 720 and 1080.
            if (ScreenAdapter.screenHeight == 672){
                ScreenAdapter.screenHeight = 720;
            }
            if (ScreenAdapter.screenHeight == 1008){
                ScreenAdapter.screenHeight = 1080;
            }

            // Forces landscape order: a 1080x1920 portrait display becomes width 1920, height
            // 1080.
            if (ScreenAdapter.screenHeight > ScreenAdapter.screenWidth) {
                int height = ScreenAdapter.screenHeight;
                ScreenAdapter.screenHeight = ScreenAdapter.screenWidth;
                ScreenAdapter.screenWidth  = height;
            }
        }
        Log.e("ScreenAdapter:", "info " + "当前的density:" + ScreenAdapter.scaleFactor +
                "---screenWidth:" + ScreenAdapter.screenWidth + "---screenHeight:" + ScreenAdapter.screenHeight);
        // Only the first init without a known id starts the request; later calls skip it once
        // setWsId stores a non-empty id.
        if (TextUtils.isEmpty(wsId)) {
            WsConnectListener wsConnectListener = new WsConnectListener();
            WanClient client = WebSocketHolder.client;
            WebSocketLoginCallback loginCallback = new WebSocketLoginCallback(wsConnectListener);
            TrustManager[] trustManagers = HttpUtils.TRUST_ALL_CERTS;
            CommonUtils.runInBackground(new PostRequest(loginCallback, "https://im.login.example/timestamp?appkey=APP_KEY_PLACEHOLDER", null));
        }
        return this;
    }

    /** The user info client on context; listener receives the results of its logins. */
    public IUserInfo create(Context context, LoginResultListener listener) {
        // The listener is stored statically before the client is built, so the newest create wins.
        sLoginResultListener = listener;
        return new UserInfoRealiZation(context);
    }

    public UserInfoManager showLog(Boolean isDebug) {
        // A null Boolean fails when unboxed into the flag.
        AppLog.loginDebug = isDebug;
        return this;
    }

    public UserInfoManager setRequestBug(Boolean isDebug) {
        requestDebug = isDebug;
        return this;
    }

    public void setsLoginResultListener(LoginResultListener sListener) {
        sLoginResultListener = sListener;
    }

    /**
     * Finishes activities from the bottom of the stack upward but does not remove them; entries
     * stay until popActivityStack.
     */
    public static void closeLoginActivity(){
        if (activityStack != null && activityStack.size() > 0) {
            for (int i = 0; i < activityStack.size(); i++) {
                Activity activity = activityStack.get(i);
                activity.finish();
            }
        }
    }

    public static String getWsId() {
        return wsId;
    }

    public static void setWsId(String id) {
        wsId = id;
    }

    public static void pushActivityStack(Activity activity){
        activityStack.push(activity);
    }

    public static void popActivityStack(){
        // Throws EmptyStackException when nothing was pushed.
        activityStack.pop();
    }

    public interface LoginResultListener {
        void onSuccess(String token);
        void onFailed(int errorCode, String msg);
    }

    /**
     * LoginSocketManager.handleLoginSuccess reads this flag to decide whether to call the auth and
     * user info endpoints.
     */
    public UserInfoManager setIsHome(boolean homeEdgeLauncher){
        this.homeEdgeLauncher = homeEdgeLauncher;
        return this;
    }

    public UserInfoManager setBlackTheme(boolean blackTheme) {
        this.blackTheme = blackTheme;
        return this;
    }

    public UserInfoManager setPrivacyAgreement(String privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
        return this;
    }

    public UserInfoManager setTermsOfService(String termsOfService) {
        this.termsOfService = termsOfService;
        return this;
    }

    /**
     * Defaults to true until this is called.
     */
    public UserInfoManager setShowAuthDialog(boolean showAuthDialog) {
        this.showAuthDialog = showAuthDialog;
        return this;
    }

    public boolean isShowAuthDialog() {
        return showAuthDialog;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public Context getContext() {
        return context;
    }

    public boolean isHomeEdgeLauncher() {
        return homeEdgeLauncher;
    }

    public boolean isBlackTheme() {
        return blackTheme;
    }

    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    public String getTermsOfService() {
        return termsOfService;
    }
}
