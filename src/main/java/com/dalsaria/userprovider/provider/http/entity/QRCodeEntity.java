package com.dalsaria.userprovider.provider.http.entity;

import java.io.Serializable;

/**
 * Answer of the login server's QR code request: the page address that the QR code opens, before
 * the device's query parameters are appended.
 */
public class QRCodeEntity implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
