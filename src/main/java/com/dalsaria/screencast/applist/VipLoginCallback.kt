package com.dalsaria.screencast.applist

import com.dalsaria.screencast.R

/**
 * Shows a message when the login for a VIP purchase failed.
 */
internal class VipLoginCallback(
    private val activity: AppListActivity
) : (Boolean) -> Unit {

    /**
     * Only a failed login shows anything; a successful login is left to whatever flow follows it.
     */
    override fun invoke(success: Boolean) {
        if (!success) {
            activity.showMessage(activity.getString(R.string.vip_purchase_login_failed))
        }
    }
}
