/*
 * Opens the auth-invalid logout dialog as a transparent activity, but only while the app is in the
 * foreground. In the background, the request is logged and dropped, not deferred.
 */
package com.dalsaria.screencast

import android.content.Intent
import com.dalsaria.screencast.user.AuthInvalidDialogActivity
import app.util.AppConstants
import logging.Logger

class ShowAuthInvalidDialogAction(private val app: BaseApplication) : () -> Unit {

    override fun invoke() {
        if (AppConstants.lifecycleCallbacks.isBackground) {
            Logger.info(app.tag, "showAuthInvalidLogoutDialog: app is background, skip dialog")
            return
        }
        Logger.info(app.tag, "showAuthInvalidLogoutDialog: start transparent activity")
        Logger.info("AuthInvalidDialogActivity", "start: set showing to true")
        // The flag is set before the start request, so it already reads true while the launch is
        // pending.
        AuthInvalidDialogActivity.visible = true
        val intent = Intent(app, AuthInvalidDialogActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(intent)
    }
}
