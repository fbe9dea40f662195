/*
 * Three outcomes: allow, go to purchase, or show hardware error.
 */
package com.dalsaria.screencast.applist;

public enum UsbCommercialAction {
    Allow,
    NavigateToPurchase,
    ShowHardwareError,
}
