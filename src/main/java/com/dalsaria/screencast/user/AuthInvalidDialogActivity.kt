/*
 * Shows a hint dialog telling the user their authorization is no longer valid, offering to log in
 * again or go back, and ends the activity when that dialog is dismissed. The companion flag
 * records whether an instance is between onCreate and onDestroy. When the activity is recreated,
 * the fragment manager restores the dialog under its tag, so onCreate looks it up and re-attaches
 * the callbacks instead of showing a second copy.
 */
package com.dalsaria.screencast.user

import android.os.Bundle
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.widget.HintDialog
import dialog.HintDialogCallbacks
import logging.Logger

class AuthInvalidDialogActivity : BaseAutoAdaptActivity() {

    override fun getWakeLockTag(): String = "AuthInvalidDialogActivity"

    companion object {
        @Volatile
        var visible = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d("AuthInvalidDialogActivity", "onCreate: ")
        // Set before super.onCreate, together with wakeLockEnabled, so both are already in place
        // while the base class runs its setup.
        visible = true
        wakeLockEnabled = false
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(false)
        // A restored dialog is a new fragment instance, so its callbacks must point at this
        // activity for finish() to close the current screen.
        val existingDialog = supportFragmentManager.findFragmentByTag("AuthInvalidDialog") as? HintDialog
        if (existingDialog != null) {
            Logger.d("AuthInvalidDialogActivity", "showAuthInvalidDialog: dialog already exists, re-bind listener")
            existingDialog.dismissListener = HintDialogCallbacks(
                onDismiss = {
                    Logger.d("AuthInvalidDialogActivity", "showAuthInvalidDialog: dismiss activity")
                    finish()
                },
                onConfirm = {
                    Logger.d("AuthInvalidDialogActivity", "showAuthInvalidDialog: relogin")
                    UserManager.login(null)
                },
                onBack = {
                    Logger.d("AuthInvalidDialogActivity", "showAuthInvalidDialog: back")
                }
            )
        } else {
            // Confirm only calls UserManager.login(null); the activity itself closes only through
            // the dialog's onDismiss callback or the back key.
            HintDialog.create(
                title = getString(R.string.auth_invalid_dialog_title),
                content = getString(R.string.auth_invalid_dialog_content),
                okTitle = getString(R.string.auth_invalid_dialog_relogin),
                cancelTitle = getString(R.string.back),
                cancelable = true
            ).apply {
                dismissListener = HintDialogCallbacks(
                    onDismiss = {
                        Logger.d("AuthInvalidDialogActivity", "showAuthInvalidDialog: dismiss activity")
                        finish()
                    },
                    onConfirm = {
                        Logger.d("AuthInvalidDialogActivity", "showAuthInvalidDialog: relogin")
                        UserManager.login(null)
                    },
                    onBack = {
                        Logger.d("AuthInvalidDialogActivity", "showAuthInvalidDialog: back")
                    }
                )
            }.show(
                supportFragmentManager,
                "AuthInvalidDialog"
            )
        }
    }

    /**
     * Back only finishes the activity; no login state is changed here.
     */
    override fun onBackPressed() {
        Logger.d("AuthInvalidDialogActivity", "onBackPressed: clear local login state")
        finish()
    }

    override fun onDestroy() {
        Logger.d("AuthInvalidDialogActivity", "onDestroy")
        // Cleared before super.onDestroy so the flag is already false while teardown runs.
        visible = false
        super.onDestroy()
    }
}
