/*
 * VIP state of the current user, with UNKNOWN distinct from NOT_VIP.
 */
package com.dalsaria.screencast.vip;

public enum VipPurchaseVipStatus {
    UNKNOWN,
    NOT_VIP,
    VIP
}
