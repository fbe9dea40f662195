package request;

import com.dalsaria.userprovider.provider.http.entity.QRCodeEntity;

import http.HttpUtils;

/**
 * Hands the answer of the login QR code request to the request's callback; a failure is passed on
 * as a null code with the error text.
 */
public final class LoginResponseCallback extends HttpUtils.Callback<QRCodeEntity> {
    public final LoginRequest request;

    public LoginResponseCallback(LoginRequest request) {
        this.request = request;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        request.callback.onRequestLoginQR(null, errMsg);
    }

    @Override
    public void onSuccess(QRCodeEntity entity) {
        request.callback.onRequestLoginQR(entity, null);
    }
}
