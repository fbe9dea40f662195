/*
 * Two results of a back press on the purchase screen.
 */
package com.dalsaria.screencast.vip;

public enum VipPurchaseBackAction {
    DISMISS_PURCHASE,
    EXIT_HOST
}
