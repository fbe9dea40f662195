/*
 * Implements the IUserInfo account operations on top of three stores: the token kept through
 * SpUtil under KEY_SELECT_TOKEN, a FileStore map file holding serialized UserInfoEntity records
 * keyed by dbid, and remote endpoints built by CommonUtils.loginUrl. Login and user-management
 * entry points start activities from the held context and report a null context to
 * UserInfoManager.sLoginResultListener. Reads go out through HttpUtils.getAsync, while writes are
 * PostRequests run through CommonUtils.runInBackground. Results reach callers through wrappers
 * such as TokenCallBack, StringCallBack, EntityCallBack and SaveTokenCallBack. Only
 * getLauncherDbID and the clearing task in logOutAndUnregister hold this object's monitor; the
 * other map-file accesses do not lock it.
 */
package com.dalsaria.userprovider.manager;

import storage.FileStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.CommonUtils;
import androidx.appcompat.widget.v_2;
import androidx.lifecycle.AppLog;

import com.dalsaria.userprovider.provider.http.entity.UserInfoEntity;
import com.dalsaria.userprovider.ui.signup.SignUpActivity;
import com.dalsaria.userprovider.ui.usermanagement.UserManageActivity;
import com.dalsaria.userprovider.utils.SpUtil;
import com.dalsaria.userprovider.utils.SpUtil.SpKey;

import http.HttpUtils;
import http.PostRequest;

import app.user.login.AutoLoginCallback;
import app.user.login.ChangeNameCallback;
import app.user.login.Defaults;
import app.user.login.NullSafeTokenCallback;
import app.user.login.TokenCallback;
import app.user.login.UserInfoCallback;

import kotlinx.coroutines.b0_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.TrustManager;

public class UserInfoRealiZation implements IUserInfo {

    /**
     * Used to start activities and send broadcasts; preference and file access in several methods
     * goes through UserInfoManager.getInstance().getContext() instead.
     */
    public final Context context;

    public UserInfoRealiZation(Context context) {
        this.context = context;
    }

    @Override
    public void login(boolean allowSkip) {
        Context context = this.context;
        // Without a context no activity can start, so the failure goes to the global listener with
        // code 1 instead of being thrown.
        if (context == null) {
            UserInfoManager.LoginResultListener listener = UserInfoManager.sLoginResultListener;
            if (listener != null) {
                listener.onFailed(1, "context is null");
            }
            return;
        }
        // Auto-login is always enabled in this overload; only skipping is configurable.
        SignUpActivity.start(context, allowSkip, true);
    }

    @Override
    public void login(boolean allowSkip, boolean allowAutoLogin) {
        Context context = this.context;
        if (context == null) {
            UserInfoManager.LoginResultListener listener = UserInfoManager.sLoginResultListener;
            if (listener != null) {
                listener.onFailed(1, "context is null");
            }
            return;
        }
        SignUpActivity.start(context, allowSkip, allowAutoLogin);
    }

    @Override
    public void login() {
        Context context = this.context;
        if (context == null) {
            UserInfoManager.LoginResultListener listener = UserInfoManager.sLoginResultListener;
            if (listener != null) {
                listener.onFailed(1, "context is null");
            }
            return;
        }
        // Skipping is disallowed and auto-login allowed.
        SignUpActivity.start(context, false, true);
    }

    @Override
    public void logout(UserCallBack<Boolean> callBack) {
        // Removes the token from the CONFIG preferences file with commit(), a synchronous write,
        // so the token is gone before the callback reports success.
        SpKey key = SpKey.KEY_SELECT_TOKEN;
        SharedPreferences.Editor editor = UserInfoManager.getInstance().getContext()
                .getSharedPreferences(SpUtil.SpFile.CONFIG.name, Context.MODE_PRIVATE).edit();
        editor.remove(key.key);
        editor.commit();
        if (callBack != null) {
            callBack.onSuccess(true);
        }
        // Tells other apps about the logout with a broadcast carrying this app's package name; it
        // is sent after the caller's callback has run.
        Intent intent = new Intent("com.login.sdk.state.result");
        intent.putExtra("user_state", "logout");
        Context context = this.context;
        intent.putExtra("package_name", context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void autoLogin(UserCallBack<String> callBack) {
        // 查找桌面启动器保存的用户并用其token自动登录
        @SuppressWarnings("unchecked")
        HashMap<String, String> infoMap = FileStore.readMap(FileStore.getFile(UserInfoManager.getInstance().getContext()));
        // Scans the stored records in the map's iteration order and uses the first one flagged as
        // home-edge launcher; its token goes to /v1/autologin, and AutoLoginCallback reports the
        // outcome.
        if (infoMap != null && infoMap.size() > 0) {
            Set<String> dbIds = infoMap.keySet();
            for (String dbId : dbIds) {
                try {
                    String entityStr = infoMap.get(dbId);
                    // Each value is turned back into a UserInfoEntity through v_2 and b0_2; a
                    // record that fails to convert is logged and skipped, and the scan goes on.
                    UserInfoEntity entity = (UserInfoEntity) b0_2.a(UserInfoEntity.class, v_2.d().b(entityStr));
                    if (entity != null && entity.isHomeEdgeLauncher()) {
                        String token = entity.getToken();
                        int defaultValue = Defaults.DEFAULT_VALUE;
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("token", token);
                        String url = CommonUtils.loginUrl("/v1/autologin");
                        HttpUtils.getAsync(new AutoLoginCallback(token, callBack), url, param);
                        // Returning here keeps the not-logged-in failure below from also being
                        // reported.
                        return;
                    }
                } catch (Throwable e) {
                    AppLog.error("UserInfoRealiZation", e.toString());
                }
            }
        }

        // Reached when the map is null or empty or no record is flagged; code 4 is the same
        // not-logged-in code that getCurUserInfo uses.
        callBack.onFailed(4, "用户未登录");
    }

    @Override
    public void checkToken(UserCallBack<String> callBack) {
        // Sends the currently stored token to the same /v1/autologin endpoint that autoLogin uses,
        // without consulting the launcher map file.
        TokenCallBack tokenCallBack = new TokenCallBack(callBack);
        int defaultValue = Defaults.DEFAULT_VALUE;
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", SpUtil.getValue(SpKey.KEY_SELECT_TOKEN));
        String url = CommonUtils.loginUrl("/v1/autologin");
        HttpUtils.getAsync(new TokenCallback(tokenCallBack), url, param);
    }

    /**
     * All profile fields are posted as given, and null values are put in the map. The request is
     * handed to CommonUtils.runInBackground instead of being sent directly.
     */
    @Override
    public void changeUserName(String userName, String gender, String birthday, UserCallBack<String> callBack) {
        StringCallBack stringCallBack = new StringCallBack(callBack);
        int defaultValue = Defaults.DEFAULT_VALUE;
        Map<String, String> param = new HashMap<String, String>();
        // Token and appkey identify the user and the calling app; the reply reaches the caller
        // through ChangeNameCallback and then StringCallBack.
        param.put("token", SpUtil.getValue(SpKey.KEY_SELECT_TOKEN));
        param.put("appkey", UserInfoManager.getInstance().getAppkey());
        param.put("nickname", userName);
        param.put("sex", gender);
        param.put("birthday", birthday);
        String url = CommonUtils.loginUrl("/v1/change_profile");
        ChangeNameCallback changeNameCallback = new ChangeNameCallback(stringCallBack);
        TrustManager[] trustManagers = HttpUtils.TRUST_ALL_CERTS;
        CommonUtils.runInBackground(new PostRequest(changeNameCallback, url, param));
    }

    @Override
    public void getCurUserInfo(UserCallBack<UserInfoEntity> callBack) {
        // With no callback there is nobody to report to, so no request is made.
        if (callBack == null) {
            return;
        }

        EntityCallBack entityCallBack = new EntityCallBack(callBack);
        int defaultValue = Defaults.DEFAULT_VALUE;
        // The stored token is first passed to b0_2.m; when that returns true, no request is sent
        // and failure code 4 is reported through the same wrapper.
        if (!b0_2.m(SpUtil.getValue(SpKey.KEY_SELECT_TOKEN))) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("token", SpUtil.getValue(SpKey.KEY_SELECT_TOKEN));
            String url = CommonUtils.loginUrl("/v1/userinfo");
            HttpUtils.getAsync(new UserInfoCallback(entityCallBack), url, param);
        } else {
            entityCallBack.onFailed(4, "用户未登录");
        }
    }

    @Override
    public synchronized String getLauncherDbID() {
        // Same scan as autoLogin, but it returns the dbid of the first launcher-flagged record;
        // synchronized so it does not read the file while logOutAndUnregister's background task is
        // clearing it.
        @SuppressWarnings("unchecked")
        HashMap<String, String> infoMap = FileStore.readMap(FileStore.getFile(UserInfoManager.getInstance().getContext()));
        if (infoMap != null && infoMap.size() > 0) {
            Set<String> dbIds = infoMap.keySet();
            for (String dbId : dbIds) {
                try {
                    String entityStr = infoMap.get(dbId);
                    UserInfoEntity entity = (UserInfoEntity) b0_2.a(UserInfoEntity.class, v_2.d().b(entityStr));
                    if (entity != null && entity.isHomeEdgeLauncher()) {
                        return entity.getDbid();
                    }
                } catch (Throwable e) {
                    AppLog.error("UserInfoRealiZation", e.toString());
                }
            }
        }

        // Returns an empty string, not null, when no record matches or every record fails to
        // convert.
        return "";
    }

    @Override
    public void registerOldUser(String xtoken, String mobile, String unionid, UserCallBack<String> callBack) {
        // Exchanges legacy credentials for a token through /v1/exchange_token, with
        // NullSafeTokenCallback feeding SaveTokenCallBack so the token is stored before the caller
        // hears of it.
        String appkey = UserInfoManager.getInstance().getAppkey();
        SaveTokenCallBack saveTokenCallBack = new SaveTokenCallBack(callBack);
        int defaultValue = Defaults.DEFAULT_VALUE;
        // A rejected appkey fails at once with code 4, and no request is sent.
        if (b0_2.m(appkey)) {
            saveTokenCallBack.onFailed(4, "appkey is null");
        } else {
            Map<String, String> param = new HashMap<String, String>();
            param.put("appkey", appkey);
            // Each optional credential is added only when b0_2.m returns false for it, so any
            // combination of the three may be posted.
            if (!b0_2.m(xtoken)) {
                param.put("xtoken", xtoken);
            }
            if (!b0_2.m(mobile)) {
                param.put("mobile", mobile);
            }
            if (!b0_2.m(unionid)) {
                param.put("unionid", unionid);
            }
            String url = CommonUtils.loginUrl("/v1/exchange_token");
            NullSafeTokenCallback tokenCallback = new NullSafeTokenCallback(saveTokenCallBack);
            TrustManager[] trustManagers = HttpUtils.TRUST_ALL_CERTS;
            CommonUtils.runInBackground(new PostRequest(tokenCallback, url, param));
        }
    }

    @Override
    public void saveTokenForLauncher(String token) {
        // Starts two independent async requests: an authorization call to /v1/authapp whose result
        // is ignored, and a /v1/userinfo fetch that records the user in the map file on success.
        try {
            Map<String, String> launcherParam = new HashMap<String, String>();

            launcherParam.put("token", token);
            launcherParam.put("appkey", UserInfoManager.getInstance().getAppkey());
            launcherParam.put("action", "auth");
            String url = CommonUtils.loginUrl("/v1/authapp");
            HttpUtils.getAsync(new NoOpCallBack(), url, launcherParam);
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", token);
            String infoUrl = CommonUtils.loginUrl("/v1/userinfo");
            HttpUtils.getAsync(
                new HttpUtils.Callback<UserInfoEntity>() {
                    @Override
                    public void onSuccess(UserInfoEntity entity) {
                        try {
                            HashMap<String, String> infoMap = FileStore.readMap(FileStore.getFile(
                                context));
                            UserInfoEntity info = entity;
                            // The entity is stamped with the token and the launcher flag so that
                            // autoLogin and getLauncherDbID will find it. Other records stay, so
                            // with records A and B both flagged, the scans return whichever the
                            // HashMap iterates first.
                            info.setToken(token);
                            info.setHomeEdgeLauncher(true);
                            infoMap.put(info.getDbid(),
                                v_2.d().c(b0_2.z(info)));
                            final File localFile = FileStore.getFile(context);
                            // Writes only when the file and its path are available; unlike
                            // UserInfoSaveCallBack, this does not create the file first.
                            if (localFile != null
                                && !TextUtils.isEmpty(localFile.getAbsolutePath())) {
                                FileStore.writeMap(localFile, infoMap);
                            }
                        } catch (Exception e) {
                            AppLog.error("UserInfoRealiZation", e.toString());
                        }

                        // The dbid is saved even if the file update above threw and was logged.
                        SpUtil.putValue(SpKey.KEY_DB_ID, entity.getDbid());
                    }

                    // A failed info fetch is ignored; the token has already been stored below
                    // either way.
                    @Override
                    public void onError(int code, String msg) {

                    }

                }, infoUrl, map);
        } catch (Exception e) {
            AppLog.error("UserInfoRealiZation", e.toString());
        }
        // Runs immediately, before either request completes, so the token is stored even if both
        // requests later fail.
        SpUtil.putValue(SpKey.KEY_SELECT_TOKEN, token);
    }

    @Override
    public boolean isLogin() {
        // Only the locally stored token is consulted; no request is made.
        return !b0_2.m(getCurToken());
    }

    @Override
    public void setBlackTheme(boolean black) {
        UserInfoManager.getInstance().setBlackTheme(black);
    }

    @Override
    public void openUserManager() {
        Context context = this.context;
        if (context == null) {
            UserInfoManager.LoginResultListener listener = UserInfoManager.sLoginResultListener;
            if (listener != null) {
                listener.onFailed(1, "context is null");
                // Unlike the login methods, this also clears the listener after reporting, so that
                // listener gets no later results.
                UserInfoManager.sLoginResultListener = null;
            }
            return;
        }
        // Without a stored token the user sees only a toast, and no screen opens.
        if (TextUtils.isEmpty(SpUtil.getValue(SpKey.KEY_SELECT_TOKEN))) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            String token = SpUtil.getValue(SpKey.KEY_SELECT_TOKEN);
            int flag = UserManageActivity.DEFAULT_CODE;
            Intent intent = new Intent(context, UserManageActivity.class);
            // A non-Activity context such as the application context needs FLAG_ACTIVITY_NEW_TASK
            // to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("TOKEN", token);
            // The DBID extra is explicitly null, so the screen receives only the token.
            intent.putExtra("DBID", (String) null);
            context.startActivity(intent);
        }
    }

    @Override
    public String getCurToken() {
        int defaultValue = Defaults.DEFAULT_VALUE;
        // Returns whatever SpUtil holds under KEY_SELECT_TOKEN; isLogin is built on this value.
        return SpUtil.getValue(SpKey.KEY_SELECT_TOKEN);
    }

    @Override
    public void logOutAndUnregister(UserCallBack<Boolean> callBack) {
        // Clearing the stored user records runs on a background thread under this object's lock,
        // while logout below runs at once on the calling thread, so the caller's callback can fire
        // before the file is emptied.
        CommonUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (UserInfoRealiZation.this) {
                    try {
                        File startLoginFile1 = FileStore.getFile(UserInfoManager.getInstance().getContext());
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> infoMap = FileStore.readMap(startLoginFile1);
                        // A null map or a write error is caught and logged; logout still removes
                        // the token.
                        infoMap.clear();
                        FileStore.writeMap(FileStore.getFile(UserInfoManager.getInstance().getContext()), infoMap);
                    } catch (Exception e) {
                        AppLog.error("UserInfoRealiZation", e.toString());
                    }
                }
            }
        });
        logout(callBack);

    }
}
