/*
 * Exposes three fixed constants through static getters: two integer ids and one image-type string,
 * none of which change at runtime.
 */
package com.dalsaria.screencast.net.entity;

public final class HelpCenterBeanKt {
    private static final int ID_CONTACT_US = 1000;
    private static final int ID_USB_CAST = 3;
    private static final String IMG_TYPE_QR_CAST = "qr_cast";

    public static final int getID_CONTACT_US() {
        return ID_CONTACT_US;
    }

    public static final int getID_USB_CAST() {
        return ID_USB_CAST;
    }

    public static final String getIMG_TYPE_QR_CAST() {
        return IMG_TYPE_QR_CAST;
    }
}
