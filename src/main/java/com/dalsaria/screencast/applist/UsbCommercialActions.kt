package com.dalsaria.screencast.applist

import app.vip.restriction.RestrictionResult

/**
 * The USB cast's reading of a restriction result: allowed, unsupported hardware, or any block,
 * which leads to the purchase screen.
 */
fun RestrictionResult.toUsbCommercialAction(): UsbCommercialAction =
    when (this) {
        RestrictionResult.Allowed -> UsbCommercialAction.Allow
        is RestrictionResult.CriticalHwNotSupport -> UsbCommercialAction.ShowHardwareError
        else -> UsbCommercialAction.NavigateToPurchase
    }
