/*
 * Three outcomes, declared in this order, so ordinal() returns 0, 1 and 2 respectively.
 */
package com.dalsaria.screencast.settings;

public enum MoreSettingsUsbVipBlockedResolution {
    RequireLogin,
    ShowToastAndPurchase,
    ContinueUsbFlow,
}
