/*
 * Starts a login through UserManager, and the nested callback shows the login-failed message on
 * the app list screen when the result is false; a true result shows nothing.
 */
package com.dalsaria.screencast.applist

import com.dalsaria.screencast.R
import com.dalsaria.screencast.auth.user.UserManager

/**
 * Lambda adapters for AppListActivity callbacks.
 */
class AppListLoginLambda(private val activity: AppListActivity) : () -> Unit {

    override fun invoke() {
        UserManager.login(LoginResultCallback(activity))
    }

    class LoginResultCallback(private val activity: AppListActivity) : (Boolean) -> Unit {
        override fun invoke(result: Boolean) {
            if (!result) {
                activity.showMessage(
                    activity.getString(R.string.vip_purchase_login_failed)
                )
            }
        }
    }
}
