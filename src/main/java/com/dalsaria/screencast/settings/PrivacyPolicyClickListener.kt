/*
 * Opens the privacy policy in WebViewActivity. The URL stored in prefs is sent as "url", falling
 * back to the bundled asset page, and the bundled page is always sent as "local_url".
 */
package com.dalsaria.screencast.settings

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import api.ActivityTracker
import app.util.ScreencastPrefs

class PrivacyPolicyClickListener(
    val netConfig: ActivityTracker,
    val activity: AgreementActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        netConfig.privacyPolicyConfig()
        val defaultUrl = ScreencastPrefs.getString(
            "screencast",
            "privacy_policy",
            "file:///android_asset/h5/privacy_agreement/dbtpPrivacyPolicy.html"
        )
        // The stored value may still be null, so the asset page is used in that case too.
        val url = defaultUrl ?: "file:///android_asset/h5/privacy_agreement/dbtpPrivacyPolicy.html"
        netConfig.privacyPolicyConfig()
        val localUrl = "file:///android_asset/h5/privacy_agreement/dbtpPrivacyPolicy.html"
        val intent = Intent(activity, WebViewActivity::class.java)
            .putExtra("url", url)
            .putExtra("local_url", localUrl)
        val context: Context = activity
        // FLAG_ACTIVITY_NEW_TASK is only added when the starting context is an Application,
        // because an activity can start another activity without it.
        if (context is Application) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        activity.startActivity(intent)
    }
}
