/*
 * Opens the privacy policy when its view is clicked. It logs the URL, reports the open to the
 * tracker, then starts WebViewActivity with the remote policy URL and a bundled asset page as the
 * fallback.
 */
package com.dalsaria.screencast.settings

import android.app.Application
import android.content.Intent
import android.view.View
import api.ActivityTracker
import logging.Logger

class AboutPrivacyPolicyClickListener(private val activity: AboutActivity,
                                      private val privacyPolicyUrl: String,
                                      private val netConfig: ActivityTracker) : View.OnClickListener {
    override fun onClick(view: View?) {
        Logger.log(activity.TAG, "open privacy policy: url=${privacyPolicyUrl}")
        netConfig.onPrivacyPolicyOpened()
        // The "url" and "local_url" keys must match what WebViewActivity.onCreate reads; the local
        // page is loaded only if the remote one fails.
        val intent: Intent = Intent(activity, WebViewActivity::class.java)
                .putExtra("url", privacyPolicyUrl)
                .putExtra("local_url", "file:///android_asset/h5/privacy_agreement/dbtpPrivacyPolicy.html")
        if ((activity as Any) is Application) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        activity.startActivity(intent)
    }
}
