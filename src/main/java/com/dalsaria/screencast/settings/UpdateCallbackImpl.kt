/*
 * Receives update-check results for SettingsActivity. After every result it schedules one task 300
 * ms later on BackgroundExecutor. When no update exists and the activity is not finishing, it also
 * posts a task that carries the current version name. Dialog show and dismiss events are only
 * logged.
 */
package com.dalsaria.screencast.settings

import androidx.room.s_2
import androidx.room.v_2
import com.dalsaria.update.Update
import logging.Logger
import util.AppInfo
import app.util.BackgroundExecutor

class UpdateCallbackImpl(private val activity: SettingsActivity) : Update.UpdateCallback {
    override fun whetherUpdate(hasUpdate: Boolean) {
        BackgroundExecutor.postDelayed(v_2(activity, 3), 300)
        Logger.log(logTag, "whetherUpdate: $hasUpdate")
        if (!hasUpdate) {
            val versionName = AppInfo.versionName
            activity.apply {
                if (!isFinishing) {
                    BackgroundExecutor.post(s_2(this, versionName, 2))
                }
            }
        }
    }

    override fun onUpdateDialogShow() {
        Logger.log(logTag, "onUpdateDialogShow: ")
    }

    override fun onUpdateDialogDismiss() {
        Logger.log(logTag, "onUpdateDialogDismiss: ")
    }

    companion object {
        private const val logTag = "SettingsActivity"
    }
}
