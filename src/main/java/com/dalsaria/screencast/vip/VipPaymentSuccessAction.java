/*
 * Two steps available after a successful payment: refresh the QR code or stop payment work.
 */
package com.dalsaria.screencast.vip;

public enum VipPaymentSuccessAction {
    FORCE_REFRESH_QR,
    STOP_PAYMENT_WORK
}
