/*
 * Runnable that chooses what follows a successful VIP login from the current user state: continue
 * the USB flow through onVipUnlocked, or launch the VIP purchase with the given title and message.
 */
package com.dalsaria.screencast.applist

import com.dalsaria.screencast.auth.user.UserManager
import app.util.AppUtils

internal class VipUnlockRunnable(
    private val activity: AppListActivity,
    private val onVipUnlocked: () -> Unit,
    private val title: String,
    private val message: String
) : Runnable {
    override fun run() {
        when (AppUtils.resolveUsbVipBlockedResolution(UserManager.getState())) {
            UsbVipBlockedResolution.ContinueUsbFlow -> {
                onVipUnlocked()
            }
            UsbVipBlockedResolution.ShowToastAndPurchase -> {
                activity.launchVipPurchase(title, message)
            }
            else -> Unit
        }
    }
}
