package request;

import androidx.appcompat.widget.CommonUtils;

import http.HttpUtils;

import java.util.HashMap;

/**
 * Requests of one QR sign-in on the login server; the answers go to {@link #callback}.
 */
public final class LoginRequest {
    public final LoginCallback callback;

    public LoginRequest(LoginCallback callback) {
        this.callback = callback;
    }

    /** Requests the login QR code. */
    public void send() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "login");
        HttpUtils.getAsync(new LoginResponseCallback(this), CommonUtils.loginUrl("/publics/qrcode"), params);
    }
}
