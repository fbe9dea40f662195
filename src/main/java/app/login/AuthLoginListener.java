/*
 * Turns login results from UserInfoManager into calls on the callback stored in AuthManager. On
 * success it asks the user-info service for the current user, to obtain a dbid, before reporting.
 * Each path takes the callback and clears the field before invoking it, so one login reports at
 * most once.
 */
package app.login;

import android.util.Log;

import com.dalsaria.userprovider.manager.IUserInfo;
import com.dalsaria.userprovider.manager.UserCallBack;
import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.provider.http.entity.UserInfoEntity;

/**
 * 登录结果监听器
 */
public final class AuthLoginListener implements UserInfoManager.LoginResultListener {
    public final AuthManager manager;

    public AuthLoginListener(AuthManager manager) {
        this.manager = manager;
    }


    @Override
    public final void onFailed(int code, String errormsg) {
        Log.e(manager.TAG, "onFailed: Code=" + code + ", Msg=" + errormsg);
        AuthCallback callback = manager.callback;
        manager.callback = null;
        // Code 0 is reported as a cancel; every other code is reported as a failure.
        if (code == 0) {
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    public final void onSuccess(String dbid) {
        // A null dbid becomes an empty string. Without a user-info service, the same id is passed
        // as both arguments.
        String id = dbid != null ? dbid : "";
        AuthManager manager = this.manager;
        IUserInfo current = manager.userInfo;
        if (current != null) {
            current.getCurUserInfo(new UserInfoCallback(manager, id));
        } else {
            AuthCallback callback = manager.callback;
            manager.callback = null;
            if (callback != null) {
                callback.onSuccess(id, id);
            }
        }
    }


    /**
     * Finishes a successful login once the current user's details arrive; userId is the id taken
     * from the login result.
     */
    public static final class UserInfoCallback implements UserCallBack {
        public final AuthManager manager;
        public final String userId;

        public UserInfoCallback(AuthManager manager, String userId) {
            this.manager = manager;
            this.userId = userId;
        }


        @Override
        public final void onFailed(int code, String errormsg) {
            AuthCallback callback = manager.callback;
            manager.callback = null;
            if (callback != null) {
                callback.onFailure();
            }
        }

        @Override
        public final void onSuccess(Object result) {
            UserInfoEntity entity = (UserInfoEntity) result;
            AuthCallback callback = manager.callback;
            manager.callback = null;
            if (entity != null) {
                // The entity's dbid, or an empty string if it is null, becomes the second
                // argument; if the entity itself is null, userId fills both arguments.
                String dbid = entity.getDbid();
                String id = dbid != null ? dbid : "";
                if (callback != null) {
                    callback.onSuccess(userId, id);
                }
            } else {
                if (callback != null) {
                    String userId = this.userId;
                    callback.onSuccess(userId, userId);
                }
            }
        }
    }
}
