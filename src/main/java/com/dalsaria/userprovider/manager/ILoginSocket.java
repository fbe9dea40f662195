/*
 * LoginSocketManager's listener: a QR URL to show, then the token.
 */
package com.dalsaria.userprovider.manager;

public interface ILoginSocket {
    void onGetLoginQr(String qrUrl);

    void onGetLoginSuccessInfo(String token);
}
