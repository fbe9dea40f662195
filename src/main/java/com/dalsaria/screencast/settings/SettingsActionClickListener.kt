/*
 * Dispatches clicks by action code: 0 validates the name typed into CustomNameDialog, 1 opens the
 * About screen and logs it, and any other code leaves a diagnosis result for the help center. As
 * in the other listeners, target is cast to the type each branch expects.
 */
package com.dalsaria.screencast.settings

import analytics.EventTracker
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import com.dalsaria.screencast.settings.diagnosis.DiagnosisResultActivity
import com.dalsaria.screencast.settings.helper.HelpCenterActivity
import app.common.util.TaskRunnable

class SettingsActionClickListener(val target: Any?, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val dialog = target as CustomNameDialog
                // Surrounding spaces are trimmed first. For example, "  Bedroom TV  " becomes
                // "Bedroom TV" (10 chars) and is accepted, while "Living Room" (11 chars) is
                // rejected as too long.
                val name = dialog.nameInput?.text?.toString()?.trim()
                val message: String
                // Both a null name (no input view) and a blank name lead to the empty-name
                // warning.
                if (!name.isNullOrEmpty()) {
                    if (name.length <= 10) {
                        dialog.listener?.onNameConfirmed(name)
                        dialog.dismiss()
                        // Returning here skips the warning and leaves the dialog closed.
                        return
                    }
                    message = dialog.resources.getString(R.string.warn_name_too_long)
                } else {
                    message = dialog.resources.getString(R.string.warn_name_empty)
                }
                // The chosen warning and the dialog are handed to TaskRunnable, which runs on the
                // UI thread.
                com.blankj.utilcode.util.ThreadUtils.runOnUiThread(TaskRunnable(dialog, message, 0))
            }
            1 -> {
                val activity = target as SettingsActivity
                activity.startActivity(Intent(activity, AboutActivity::class.java))
                EventTracker.getInstance().track("about_us")
            }
            else -> {
                // Reached by any action code other than 0 and 1.
                val activity = target as DiagnosisResultActivity
                val intent = Intent(activity, HelpCenterActivity::class.java)
                // Jump id 1 is passed here, while SettingsOptionClickListener option 2 passes 1000
                // from the same screen.
                intent.putExtra("param_jump_first_id", 1)
                val context: Context = activity
                if (context is Application) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                activity.startActivity(intent)
                // Finishing removes the result screen, so going back from the help center skips
                // it.
                activity.finish()
            }
        }
    }
}
