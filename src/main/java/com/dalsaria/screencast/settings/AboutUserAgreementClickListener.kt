/*
 * Opens the user agreement when its view is clicked. It logs the URL, reports the open to the
 * tracker, then starts WebViewActivity with the remote agreement URL and a bundled asset page as
 * the fallback.
 */
package com.dalsaria.screencast.settings

import android.app.Application
import android.content.Intent
import android.view.View
import api.ActivityTracker
import logging.Logger

class AboutUserAgreementClickListener(private val activity: AboutActivity,
                                      private val userAgreementUrl: String,
                                      private val netConfig: ActivityTracker) : View.OnClickListener {
    override fun onClick(view: View?) {
        Logger.log(activity.TAG, "open user agreement: url=${userAgreementUrl}")
        netConfig.onUserAgreementOpened()
        // The extra keys must match those WebViewActivity.onCreate reads; the asset page is only a
        // fallback for a failed remote load.
        val intent: Intent = Intent(activity, WebViewActivity::class.java)
                .putExtra("url", userAgreementUrl)
                .putExtra("local_url", "file:///android_asset/h5/user_agreement/user_service.html")
        if ((activity as Any) is Application) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        activity.startActivity(intent)
    }
}
