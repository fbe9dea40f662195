/*
 * Dispatches one view click to one of several screen actions, chosen by the integer type given at
 * construction. Target is held as Any and cast in each branch to the class that branch expects, so
 * a type paired with the wrong target throws ClassCastException on click. Types 0 to 3 have named
 * branches, and any other value falls into the else branch, which opens network diagnosis from a
 * result screen and closes that screen.
 */
package com.dalsaria.screencast.applist

import android.content.Intent
import android.view.View
import com.dalsaria.screencast.guide.NoNetworkDialog
import com.dalsaria.screencast.settings.ActionRunnable
import com.dalsaria.screencast.settings.MoreSettingsActivity
import com.dalsaria.screencast.settings.SettingsActivity
import com.dalsaria.screencast.settings.diagnosis.DiagnosisResultActivity
import com.dalsaria.screencast.settings.diagnosis.NetDiagnosisActivity
import analytics.EventTracker

/**
 * Unified click listener for various Activity/Fragment actions.
 */
class ActionClickListener(
    private val target: Any,
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            // Type 1 expects the no-network dialog as target and simply dismisses it.
            TYPE_DIALOG_DISMISS -> (target as NoNetworkDialog).dismiss()
            TYPE_MORE_SETTINGS -> {
                val intent = Intent(target as MoreSettingsActivity, NetDiagnosisActivity::class.java)
                (target as MoreSettingsActivity).startActivity(intent)
            }
            // Starts the update through the settings screen's update manager, then hands an
            // ActionRunnable for that activity to the UI thread and records an "update" event;
            // runOnUiThread runs it at once when the click is already on the UI thread.
            TYPE_UPDATE -> {
                (target as SettingsActivity).updateManager.value.startUpdate(false)
                (target as SettingsActivity).runOnUiThread(
                    ActionRunnable(
                        (target as SettingsActivity),
                        null,
                        0
                    )
                )
                EventTracker.getInstance().track("update")
            }
            // The password screen is named by a class-name string, so a wrong name only fails at
            // runtime with ActivityNotFoundException.
            TYPE_HUAWEI_CAST -> {
                (target as AppListActivity).startActivity(
                    Intent().setClassName(
                        (target as AppListActivity),
                        "com.dalsaria.screencast.huaweicast.activity.PasswordActivity"
                    )
                )
            }
            else -> {
                // Calling finish() after startActivity removes the result screen, so going back
                // skips it.
                val intent = Intent(target as DiagnosisResultActivity, NetDiagnosisActivity::class.java)
                (target as DiagnosisResultActivity).startActivity(intent)
                (target as DiagnosisResultActivity).finish()
            }
        }
    }

    /**
     * Type codes matched in onClick; they are private, so callers pass the raw integers.
     */
    companion object {
        private const val TYPE_HUAWEI_CAST = 0
        private const val TYPE_DIALOG_DISMISS = 1
        private const val TYPE_MORE_SETTINGS = 2
        private const val TYPE_UPDATE = 3
    }
}
