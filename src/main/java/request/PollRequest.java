package request;

import http.HttpUtils;

import java.util.HashMap;

/**
 * Hands the token of one login state polling answer to the request's callback; failed polls are
 * ignored, the next poll asks again.
 */
public final class PollRequest extends HttpUtils.Callback<HashMap<String, String>> {
    public final LoginRequest request;

    public PollRequest(LoginRequest request) {
        this.request = request;
    }

    @Override
    public void onError(int errCode, String errMsg) {
    }

    @Override
    public void onSuccess(HashMap<String, String> data) {
        request.callback.onRequestLoginState(data == null ? null : data.get("token"));
    }
}
