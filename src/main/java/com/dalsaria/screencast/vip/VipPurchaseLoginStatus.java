/*
 * Whether the purchase screen sees a guest or a logged-in user.
 */
package com.dalsaria.screencast.vip;

public enum VipPurchaseLoginStatus {
    GUEST,
    LOGGED_IN
}
