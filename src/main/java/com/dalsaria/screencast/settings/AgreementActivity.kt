/*
 * Shows an agreement screen with a settings action, a settings button and two text buttons for the
 * user agreement and the privacy policy. onCreate turns off the wake lock flag, attaches a click
 * listener to each of the four views, and gives the shared tracker to the two agreement listeners.
 * It then focuses the settings action and underlines part of each agreement label.
 */
package com.dalsaria.screencast.settings

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import api.ActivityTracker
import androidx.appcompat.widget.CommonUtils
import com.dalsaria.screencast.R
import com.dalsaria.screencast.applist.SettingsClickListener
import com.dalsaria.screencast.base.BaseAutoAdaptActivity

class AgreementActivity : BaseAutoAdaptActivity() {
    private val TAG = "AgreementActivity"

    private lateinit var mUserAgreement:TextView
    private lateinit var mPrivacyAgreement:TextView

    override fun shouldShowHelpTips(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that any read of the flag inside the base class's onCreate
        // already sees false.
        wakeLockEnabled=false
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)

        val tvTitleView: TextView = findViewById(R.id.tv_agreement_title)!!
        mUserAgreement= findViewById(R.id.bt_user_agreement)!!
        mPrivacyAgreement=findViewById(R.id.bt_privacy_agreement)!!

        val actionSettings: View = findViewById(R.id.btn_setting)!!

        actionSettings.setOnClickListener(MultiActionClickListener(this,0))
        findViewById<View>(R.id.bt_settings)!!.setOnClickListener(SettingsClickListener(this,1))

        val activityTracker: ActivityTracker = CommonUtils.tracker()
        // These are the same views held in mUserAgreement and mPrivacyAgreement.
        findViewById<View>(R.id.bt_user_agreement)!!.setOnClickListener(UserAgreementClickListener(activityTracker,this))
        findViewById<View>(R.id.bt_privacy_agreement)!!.setOnClickListener(PrivacyPolicyClickListener(activityTracker,this))

        //设置初始焦点
        actionSettings.requestFocus()

        try{
            //实例化下划线对象
            val pUnderline = UnderlineSpan();
            //用户协议
            val userAgreement = mUserAgreement.text;
            val userAgreementSpan = SpannableString(userAgreement);
            // Underlines characters 1 to 4, since the end index 5 is exclusive; a four-character
            // label makes setSpan throw.
            userAgreementSpan.setSpan(pUnderline, 1, 5, 0);
            mUserAgreement.text=userAgreementSpan
            //隐私政策
            val privacyPolicy = mPrivacyAgreement.text;
            val privacyAgreementSpan = SpannableString(privacyPolicy);
            privacyAgreementSpan.setSpan(pUnderline, 1, 5, 0);
            mPrivacyAgreement.text=privacyAgreementSpan

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun getWakeLockTag(): String {
        return TAG
    }
}
