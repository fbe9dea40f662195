/*
 * Login result callback: on success it posts VipUnlockRunnable to the UI thread with the same
 * callback, title and message; on failure it shows the login-failed string.
 */
package com.dalsaria.screencast.applist

import com.dalsaria.screencast.R

internal class VipLoginResultHandler(
    private val activity: AppListActivity,
    private val onVipUnlocked: () -> Unit,
    private val title: String,
    private val message: String
) : (Boolean) -> Unit {
    override fun invoke(loggedIn: Boolean) {
        if (loggedIn) {
            activity.runOnUiThread(VipUnlockRunnable(activity, onVipUnlocked, title, message))
        } else {
            activity.showMessage(activity.getString(R.string.vip_purchase_login_failed))
        }
    }
}
