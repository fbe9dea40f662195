/*
 * Click handler that opens the help center from one of two screens, picked by an integer action.
 * Action 0 expects a SettingsActivity host and records a help_center tracking event. Any other
 * value expects a DiagnosisResultActivity: it opens the help center with a jump id extra of 4,
 * then finishes the diagnosis screen so back navigation skips it.
 */
package com.dalsaria.screencast.settings

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.settings.diagnosis.DiagnosisResultActivity
import com.dalsaria.screencast.settings.helper.HelpCenterActivity
import analytics.EventTracker

class SettingsClickListener(
    private val activity: BaseAutoAdaptActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // If the host is of any other type, this cast throws ClassCastException.
                val mActivity: Context = activity as SettingsActivity
                val intent = Intent(mActivity, HelpCenterActivity::class.java)
                if (mActivity is Application) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                mActivity.startActivity(intent)
                EventTracker.getInstance().track("help_center")
            }

            else -> {
                val mActivity = activity as DiagnosisResultActivity
                val intent = Intent(mActivity, HelpCenterActivity::class.java)
                intent.putExtra("param_jump_first_id", 4)
                if ((mActivity as Any) is Application) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                mActivity.startActivity(intent)
                // finish is called after startActivity, so the help center is already launched
                // when the diagnosis screen closes.
                mActivity.finish()
            }
        }
    }
}
