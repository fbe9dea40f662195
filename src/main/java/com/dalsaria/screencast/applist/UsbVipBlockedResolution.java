/*
 * Three resolutions: require login, toast then purchase, or continue.
 */
package com.dalsaria.screencast.applist;

public enum UsbVipBlockedResolution {
    RequireLogin,
    ShowToastAndPurchase,
    ContinueUsbFlow,
}
