/*
 * Two results of closing the purchase screen: finish it or return home.
 */
package com.dalsaria.screencast.vip;

public enum VipPurchaseCloseAction {
    FINISH_CURRENT,
    RETURN_HOME
}
