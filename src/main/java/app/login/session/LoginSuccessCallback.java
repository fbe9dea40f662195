/*
 * Completes a login for one stored account id and token. On success it saves the returned data as
 * the selected token, reports it, saves the account id, logs in with the token when
 * UserInfoManager reports the home edge launcher case, and broadcasts the login state. On failure
 * it passes the error on and drops the account id from the file-backed map.
 */
package app.login.session;

import android.content.Intent;

import com.dalsaria.userprovider.manager.UserCallBack;
import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.ui.signup.SignUpActivity;
import com.dalsaria.userprovider.utils.SpUtil;

import java.util.HashMap;

import storage.FileStore;

public final class LoginSuccessCallback implements UserCallBack<String> {
    public final SignUpActivity activity;
    public final String dbId;
    public final String token;

    public LoginSuccessCallback(SignUpActivity activity, String dbId, String token) {
        this.activity = activity;
        this.dbId = dbId;
        this.token = token;
    }

    @Override
    public final void onSuccess(String data) {
        SpUtil.putValue(SpUtil.SpKey.KEY_SELECT_TOKEN, data);
        if (UserInfoManager.sLoginResultListener != null) {
            // The listener gets the value read back from preferences, which is the data saved just
            // above.
            UserInfoManager.sLoginResultListener.onSuccess(SpUtil.getValue(SpUtil.SpKey.KEY_SELECT_TOKEN));
        }
        SpUtil.putValue(SpUtil.SpKey.KEY_DB_ID, dbId);
        if (UserInfoManager.getInstance().isHomeEdgeLauncher()) {
            activity.loginWithToken(token);
        }

        Intent intent = new Intent("com.login.sdk.state.result");
        intent.putExtra("user_state", "login");
        intent.putExtra("user_token", token);
        intent.putExtra("package_name", activity.getPackageName());

        // Only receivers holding this permission get the broadcast.
        activity.sendBroadcast(intent, "com.login.sdk.permission.STATE_RESULT");

        if (!SignUpActivity.finishOnLogin) {
            activity.finish();
        }

    }

    @Override
    public final void onFailed(int errCode, String errMsg) {
        if (UserInfoManager.sLoginResultListener != null) {
            UserInfoManager.sLoginResultListener.onFailed(errCode, errMsg);
        }
        HashMap<String, String> map = FileStore.readMap(FileStore.storeOf(activity));
        // The map is read, changed and written back whole, so this account id is dropped from the
        // store.
        map.remove(dbId);
        FileStore.writeMap(FileStore.storeOf(activity), map);
    }
}
