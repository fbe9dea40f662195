/*
 * Enumerates three return policies: dismiss only, exit the host, or go home.
 */
package com.dalsaria.screencast.vip.models;

public enum VipPurchaseReturnPolicy {
    DISMISS_ONLY,
    EXIT_HOST,
    HOME
}
