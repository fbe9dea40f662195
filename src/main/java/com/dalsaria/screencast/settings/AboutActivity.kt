/*
 * Shows the About screen, whose two buttons open the user agreement and the privacy policy.
 * onCreate has the shared tracker prepare each agreement and reads each address from the
 * "screencast" preferences, falling back to a built-in default. It passes the address and tracker
 * to one click listener per button, then focuses the first button.
 */
package com.dalsaria.screencast.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button
import api.ActivityTracker
import app.util.ScreencastPrefs
import androidx.appcompat.widget.CommonUtils
import com.dalsaria.screencast.R
import com.dalsaria.screencast.base.BaseAutoAdaptActivity

/**
 * 关于 Activity
 */
class AboutActivity : BaseAutoAdaptActivity() {

    val TAG = "AboutActivity"

    private lateinit var mbtUserAgreement:Button
    private lateinit var mBtPrivacyAgreement:Button

    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        mbtUserAgreement = findViewById(R.id.bt_user_agreement)!!
        mBtPrivacyAgreement = findViewById(R.id.bt_privacy_agreement)!!

        val tracker: ActivityTracker= CommonUtils.tracker()
        //用户协议
        tracker.prepareUserAgreement()
        // Uses the built-in address both when the key is absent and when getString yields null, so
        // url is never null here.
        var url= ScreencastPrefs.getString("screencast", "user_agreement", "https://agreements.example/h5/login/user-service.html") ?: "https://agreements.example/h5/login/user-service.html"
        val  userAgreementClickListener: AboutUserAgreementClickListener = AboutUserAgreementClickListener(this,url,tracker)
        mbtUserAgreement.setOnClickListener(userAgreementClickListener)
        //隐私协议
        tracker.preparePrivacyPolicy()
        url= ScreencastPrefs.getString("screencast", "privacy_policy", "http://policy.example/privacyPolicy.html") ?: "http://policy.example/privacyPolicy.html"
        // Reassigning url above does not affect the first listener, which already holds the
        // earlier string.
        val  privacyPolicyClickListener: AboutPrivacyPolicyClickListener = AboutPrivacyPolicyClickListener(this, url,tracker)
        mBtPrivacyAgreement.setOnClickListener(privacyPolicyClickListener)

        // 请求焦点
        mbtUserAgreement.requestFocus()
    }

    override fun getWakeLockTag(): String {
        return TAG
    }
}
