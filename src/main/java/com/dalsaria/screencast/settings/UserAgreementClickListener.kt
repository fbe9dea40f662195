/*
 * Opens the user agreement in WebViewActivity. The URL stored in prefs is sent as "url", falling
 * back to the bundled asset page, and the bundled page is always sent as "local_url", in the same
 * way as the privacy policy listener.
 */
package com.dalsaria.screencast.settings

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import api.ActivityTracker
import app.util.ScreencastPrefs

class UserAgreementClickListener(
    val netConfig: ActivityTracker,
    val activity: AgreementActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        netConfig.userAgreementConfig()
        val defaultUrl = ScreencastPrefs.getString(
            "screencast",
            "user_agreement",
            "file:///android_asset/h5/user_agreement/user_service.html"
        )
        // A null stored value also falls back to the bundled asset page.
        val url = defaultUrl ?: "file:///android_asset/h5/user_agreement/user_service.html"
        netConfig.userAgreementConfig()
        val localAgreementUrl = "file:///android_asset/h5/user_agreement/user_service.html"
        val intent = Intent(activity, WebViewActivity::class.java)
            .putExtra("url", url)
            .putExtra("local_url", localAgreementUrl)
        val context: Context = activity
        // FLAG_ACTIVITY_NEW_TASK is only needed when starting from an Application context;
        // starting from an activity works without it.
        if (context is Application) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        activity.startActivity(intent)
    }
}
