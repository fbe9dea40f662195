/*
 * When invoked as a no-argument function, logs the user out, shows a success toast, then finishes
 * the user info activity.
 */
package com.dalsaria.screencast.user

import app.common.util.ToastDisplay
import com.dalsaria.screencast.auth.user.UserManager

class LogoutAction(private val activity: UserInfoActivity) : () -> Unit {

    override fun invoke() {
        UserManager.logout()
        ToastDisplay.show(activity, activity.getString(R.string.logout_success_tip))
        activity.finish()
    }
}
