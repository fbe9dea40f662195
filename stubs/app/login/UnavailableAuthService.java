package app.login;

import android.content.Context;

import com.dalsaria.screencast.auth.user.UserLoginCallback;

/**
 * Stands in for the sign-in service client (app.login.AuthManager over the vendor's login SDK,
 * com.dalsaria.userprovider, whose chain and login server cannot be had here). Nobody can sign
 * in: every login reports failure to its callback; init and logout have nothing to do.
 */
public final class UnavailableAuthService implements AuthService {

    @Override
    public void init(Context context, LoginConfig config, String wifiName) {
    }

    @Override
    public void login(UserLoginCallback callback) {
        callback.onFailure();
    }

    @Override
    public void logout() {
    }
}
