/*
 * Polls the server for the signup screen's QR login state every two seconds until the socket marks
 * the screen pending, then cancels the screen's timeout task instead. After 150 rounds without
 * that mark, about 300 seconds, it finishes the screen.
 */
package app.login.session;

import androidx.appcompat.widget.CommonUtils;

import com.dalsaria.userprovider.ui.signup.SignUpActivity;

import http.HttpUtils;

import java.util.HashMap;

import request.LoginRequest;
import request.PollRequest;

public final class LoginStatePoller implements Runnable {
    public final SignUpActivity signUpActivity;

    public LoginStatePoller(SignUpActivity signUpActivity) {
        this.signUpActivity = signUpActivity;
    }

    @Override
    public final void run() {
        if (!signUpActivity.pending) {
            if (++signUpActivity.count > 150) {
                signUpActivity.finish();
                return;
            }
            // The next run is queued before the request is sent, so polling goes on whatever the
            // request returns.
            signUpActivity.handler.postDelayed(this, 2000L);
            LoginRequest loginRequest = signUpActivity.qrLoader;
            String authId = signUpActivity.authId;
            HashMap<String, String> params = new HashMap<>();
            params.put("authid", authId);
            String url = CommonUtils.loginUrl("/v1/polling_login_state");
            HttpUtils.request(new PollRequest(loginRequest), url, params);
        } else if (signUpActivity.timeoutTask != null) {
            signUpActivity.handler.removeCallbacks(signUpActivity.timeoutTask);
        }
    }
}
