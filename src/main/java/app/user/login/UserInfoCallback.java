/*
 * Delivers a fetched user profile to the caller after stamping it with the currently selected
 * token from SpUtil storage.
 */
package app.user.login;

import com.dalsaria.userprovider.manager.UserCallBack;
import com.dalsaria.userprovider.manager.EntityCallBack;
import com.dalsaria.userprovider.provider.http.entity.UserInfoEntity;
import com.dalsaria.userprovider.utils.SpUtil;

import http.HttpUtils;

public final class UserInfoCallback extends HttpUtils.Callback<UserInfoEntity> {

    public final UserCallBack callback;

    public UserInfoCallback(EntityCallBack callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public final void onSuccess(UserInfoEntity entity) {
        UserCallBack callback = this.callback;
        if (entity != null) {
            // The token comes from local storage and replaces whatever the response carried.
            entity.setToken(SpUtil.getValue(SpUtil.SpKey.KEY_SELECT_TOKEN));
            callback.onSuccess(entity);
        } else {
            // A null entity becomes a failure with code 0 instead of a success.
            callback.onFailed(0, "userinfo entity is null may be token is null");
        }
    }
}
