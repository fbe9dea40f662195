/*
 * Maps the current user state to a USB outcome and acts on it. Continuing calls the given unlock
 * callback, a purchase outcome opens the VIP prompt with the stored title and message, and any
 * other outcome does nothing.
 */
package com.dalsaria.screencast.settings

import app.util.AppUtils
import com.dalsaria.screencast.auth.user.UserManager

/**
 * VIP 状态判定后执行的 Runnable
 */
internal class UsbVipResolveRunnable(
    private val activity: MoreSettingsActivity,
    private val onVipUnlocked: () -> Unit,
    private val title: String,
    private val message: String,
) : Runnable {
    override fun run() {
        when (AppUtils.resolveUsbResolution(UserManager.getState())) {
            MoreSettingsUsbVipBlockedResolution.ContinueUsbFlow -> {
                onVipUnlocked()
            }
            MoreSettingsUsbVipBlockedResolution.ShowToastAndPurchase -> {
                activity.showVipPurchase(title, message)
            }
            else -> {}
        }
    }
}
