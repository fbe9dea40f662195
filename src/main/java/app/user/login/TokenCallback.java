/*
 * Passes the token from an AutoLoginEntity response to the caller's listener, and passes request
 * errors straight through with their code and message.
 */
package app.user.login;

import com.dalsaria.userprovider.manager.UserCallBack;
import com.dalsaria.userprovider.manager.TokenCallBack;
import com.dalsaria.userprovider.provider.http.entity.AutoLoginEntity;

import http.HttpUtils;

public final class TokenCallback extends HttpUtils.Callback<AutoLoginEntity> {

    public final UserCallBack callback;

    public TokenCallback(TokenCallBack callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }

    @Override
    public final void onSuccess(AutoLoginEntity obj) {
        AutoLoginEntity entity = (AutoLoginEntity) obj;
        // Requires a non-null entity; there is no null check here.
        callback.onSuccess(entity.getToken());
    }
}
