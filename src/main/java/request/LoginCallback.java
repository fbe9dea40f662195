package request;

import com.dalsaria.userprovider.provider.http.entity.QRCodeEntity;

/**
 * Answers of the QR sign-in requests made through {@link LoginRequest}.
 */
public interface LoginCallback {

    /** The login QR code, or null with the server's message when the request failed. */
    void onRequestLoginQR(QRCodeEntity qrCodeEntity, String text);

    /** One polling answer; newToken is empty or null while nobody has scanned and confirmed. */
    void onRequestLoginState(String newToken);
}
