/*
 * Load state of the purchase page: loading, showing content, or failed.
 */
package com.dalsaria.screencast.vip;

public enum VipPurchasePageStatus {
    LOADING,
    CONTENT,
    ERROR
}
