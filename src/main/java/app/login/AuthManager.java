/*
 * Wraps UserInfoManager as an AuthService. init builds the user-info service with the config's
 * URLs and registers an AuthLoginListener, which later delivers results to the callback that login
 * stores. login must follow init, because without the service it fails immediately.
 */
package app.login;

import android.content.Context;

import logging.Logger;

import com.dalsaria.screencast.auth.user.UserLoginCallback;
import com.dalsaria.userprovider.manager.IUserInfo;
import com.dalsaria.userprovider.manager.UserCallBack;
import com.dalsaria.userprovider.manager.UserInfoManager;

public final class AuthManager implements AuthService {
    public IUserInfo userInfo;
    /**
     * Holds the pending login's callback; AuthLoginListener clears it when it reports, and a later
     * login replaces it.
     */
    public volatile AuthCallback callback;
    public final String TAG = AuthManager.class.getSimpleName();


    /**
     * 初始化
     */
    @Override
    public final void init(Context context, LoginConfig config, String wifiName) {
        context.getApplicationContext();
        String u = config.getTermsOfServiceUrl();
        // Null URLs become empty strings before they are logged and passed to the builder.
        if (u == null) u = "";
        String v = config.getPrivacyAgreementUrl();
        if (v == null) v = "";
        String key = "init: termsOfServiceUrl:" + u + ", privacyAgreementUrl:" + v;
        Logger.log(TAG, key);

        userInfo = (UserInfoManager.getInstance()).init(context, "YOUR_APP_KEY", "YOUR_APP_SECRET", wifiName)
                .showLog(true)
                .setRequestBug(false)
                .setTermsOfService(u)
                .setPrivacyAgreement(v)
                .create(context.getApplicationContext(), new AuthLoginListener(this));
    }

    /**
     * 登录
     */
    @Override
    public final void login(UserLoginCallback cb) {
        // The callback is stored before login() starts so that the listener can find it.
        final AuthCallback cb2 = cb;
        callback = cb2;
        IUserInfo i = userInfo;
        if (i != null) {
            i.login();
        } else {
            cb2.onFailure();
        }

    }

    /**
     * 注销
     */
    @Override
    public final void logout() {
        IUserInfo current = userInfo;
        if (current != null) {
            current.logout(new LogoutCallback());
        }
    }

    /**
     * The logout outcome is received without being passed to any AuthCallback.
     */
    public static final class LogoutCallback implements UserCallBack {

        @Override
        public final void onFailed(int code, String errormsg) {

        }

        @Override
        public final void onSuccess(Object result) {
            Boolean success = (Boolean) result;

        }
    }
}
