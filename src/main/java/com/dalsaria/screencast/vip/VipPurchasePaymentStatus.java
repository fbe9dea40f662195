/*
 * Five states of the payment QR area, from needing login through expiry and error.
 */
package com.dalsaria.screencast.vip;

public enum VipPurchasePaymentStatus {
    LOGIN_REQUIRED,
    LOADING,
    ACTIVE,
    EXPIRED,
    ERROR
}
