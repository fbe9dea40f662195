/*
 * Handles the auto-login response. On success it saves the token it was created with as the
 * selected token, then hands the response's own token to the caller; errors pass straight through.
 */
package app.user.login;

import com.dalsaria.userprovider.manager.UserCallBack;
import com.dalsaria.userprovider.provider.http.entity.AutoLoginEntity;
import com.dalsaria.userprovider.utils.SpUtil;

import http.HttpUtils;

public final class AutoLoginCallback extends HttpUtils.Callback<AutoLoginEntity> {

    public final String token;
    public final UserCallBack callback;

    public AutoLoginCallback(String token, UserCallBack callback) {
        this.token = token;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public final void onSuccess(AutoLoginEntity obj) {
        AutoLoginEntity entity = (AutoLoginEntity) obj;
        // Stores the constructor's token, not entity.getToken(), under KEY_SELECT_TOKEN.
        SpUtil.putValue(SpUtil.SpKey.KEY_SELECT_TOKEN, token);
        callback.onSuccess(entity.getToken());
    }
}
