/*
 * Enumerates two targets: the current host or the purchase activity.
 */
package com.dalsaria.screencast.vip.models;

public enum VipLoginSuccessTarget {
    CURRENT_HOST,
    PURCHASE_ACTIVITY
}
