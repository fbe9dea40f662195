package handler;

import com.dalsaria.userprovider.provider.http.entity.UserInfoEntity;
import com.dalsaria.userprovider.ui.usermanagement.UserManageActivity;

import app.util3.ToastUtils;
import http.HttpUtils;

/**
 * Answer of the account screen's user info request: the account is kept with the screen's token
 * and shown; a failure shows the server's message.
 */
public final class UserInfoRequest extends HttpUtils.Callback<UserInfoEntity> {
    public final UserManageActivity activity;

    public UserInfoRequest(UserManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfoEntity entity) {
        if (entity == null) {
            return;
        }
        entity.setToken(activity.token);
        activity.userInfo = entity;
        activity.refreshUserInfoViews();
    }

    @Override
    public void onError(int code, String msg) {
        ToastUtils.showToast(activity, msg);
    }
}
