/*
 * Handles both answers of the signup screen's login dialog for one token: cancel passes the token
 * to the global login-result listener when one is set, confirm logs the screen in with that token,
 * and either answer then finishes the screen.
 */
package app.login.session;

import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.ui.signup.SignUpActivity;

import logindialog.LoginDialog;

public final class LoginDialogCallback implements LoginDialog.LoginDialogListener {
    public final SignUpActivity activity;
    public final String token;

    public LoginDialogCallback(SignUpActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public final void onCancel() {
        if (UserInfoManager.sLoginResultListener != null) {
            UserInfoManager.sLoginResultListener.onSuccess(token);
        }
        activity.finish();
    }

    @Override
    public final void onConfirm() {
        activity.loginWithToken(token);
        activity.finish();
    }
}
