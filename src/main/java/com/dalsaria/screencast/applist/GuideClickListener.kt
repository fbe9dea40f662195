/*
 * Handles a click by `clickType`: 0 opens the QR code guide and any other value opens the help
 * center. Each path records its own analytics event after starting the screen.
 */
package com.dalsaria.screencast.applist

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import analytics.EventTracker
import com.dalsaria.screencast.guide.QrCodeGuideActivity
import com.dalsaria.screencast.settings.helper.HelpCenterActivity

/**
 * Opens the QR code guide (type 0) or the help center (any other type).
 */
internal class GuideClickListener(
    private val hostActivity: AppListActivity,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (clickType) {
            0 -> {
                hostActivity.startActivity(Intent(hostActivity, QrCodeGuideActivity::class.java))
                // Records the guide entry as a `screen_btn` event with `enter_type` set to "1";
                // this happens after the activity start call returns.
                EventTracker.getInstance().trackEvent("screen_btn", Pair("enter_type", "1"))
            }

            else -> {
                // The help-center path goes through a `Context` reference so that the type check
                // below can apply.
                val intent = Intent(hostActivity, HelpCenterActivity::class.java)
                val activity: Context = hostActivity
                // Android requires `FLAG_ACTIVITY_NEW_TASK` when an activity is started from a
                // non-activity context such as an `Application`, so the flag is added only in that
                // case.
                if (activity is Application) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                activity.startActivity(intent)
                EventTracker.getInstance().trackClick("bt_qa_guide")
            }
        }
    }
}
