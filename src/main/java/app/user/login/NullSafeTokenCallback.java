/*
 * Forwards the token from an AutoLoginEntity response and tolerates both a null listener and a
 * null response entity.
 */
package app.user.login;

import com.dalsaria.userprovider.manager.UserCallBack;
import com.dalsaria.userprovider.manager.SaveTokenCallBack;
import com.dalsaria.userprovider.provider.http.entity.AutoLoginEntity;

import http.HttpUtils;

public final class NullSafeTokenCallback extends HttpUtils.Callback<AutoLoginEntity> {

    public final UserCallBack callback;

    public NullSafeTokenCallback(SaveTokenCallBack callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public final void onSuccess(AutoLoginEntity obj) {
        AutoLoginEntity entity = (AutoLoginEntity) obj;
        UserCallBack callback = this.callback;
        if (callback != null) {
            // A null entity is reported as success with a null token rather than as a failure.
            callback.onSuccess(entity != null ? entity.getToken() : null);
        }
    }
}
