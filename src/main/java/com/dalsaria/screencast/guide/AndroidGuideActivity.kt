/*
 * Shows the Android screen-recording setup guide. Step two is redrawn with the Wi-Fi name, step
 * four with the device name, and step one shows a QR code whose address comes from a locally
 * stored app config. A shake animator and an AnimationLoop runnable share the animator and a
 * running flag. onResume starts the loop and onPause stops it and cancels any running shake.
 * Pressing right opens the QR-code guide.
 */
package com.dalsaria.screencast.guide

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.widget.ImageView
import helper.BitmapHelper
import app.util.BackgroundExecutor
import app.util.ScreencastPrefs
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Glide
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.net.entity.AppConfig
import analytics.EventTracker

class AndroidGuideActivity : GuideBaseActivity() {
    private lateinit var ivStepOne: ImageView
    private lateinit var ivStepTwo: ImageView
    private lateinit var ivStepFour: ImageView
    private var animator: ObjectAnimator? = null
    private var loopTask: AnimationLoop? = null
    //动画播放间隔
    private val intervalMillis: Long = 6000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ivStepOne = findViewById<ImageView>(R.id.record_step_one_iv)!!
        ivStepTwo = findViewById<ImageView>(R.id.record_step_two_iv)!!
        ivStepFour = findViewById<ImageView>(R.id.record_step_four_tips_iv)!!

        val ivQrTips: ImageView = findViewById<ImageView>(R.id.iv_qr_guide_tips)!!
        // Keyframes 0, -5, 0, 5, 0 pixels over 200 ms with one repeat make a shake of about 400 ms
        // that ends where it began.
        animator = ObjectAnimator.ofFloat(
            ivQrTips, "translationX", 0f, -5f, 0f, 5f, 0f
        )
        animator?.duration = 200
        animator?.repeatCount = 1
        animator?.repeatMode = ObjectAnimator.RESTART
        loopTask = AnimationLoop()
        // Without a stored config, step one keeps the image from the layout.
        val appConfig = getAppConfigFromLocal()
        if (appConfig != null) {
            // The default QR image shows while loading and replaces the stored address if loading
            // fails.
            Glide.with(this).load(appConfig.homeQrcode).placeholder(R.mipmap.ic_default_qr_code)
                .error(R.mipmap.ic_default_qr_code).into(ivStepOne);
        }
    }

    /**
     * Reads the JSON saved under "screencast"/"app_config" and parses it into AppConfig. Any
     * exception thrown while parsing is logged and turned into null, so onCreate falls back to the
     * layout image.
     */
    private fun getAppConfigFromLocal(): AppConfig? {
        val json = ScreencastPrefs.getString("screencast", "app_config", null)
        return try {
            com.blankj.utilcode.util.GsonUtils.fromJson(json, AppConfig::class.java) as AppConfig?
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("AndroidGuideActivity", "getAppConfigFromLocal:app config from local error $e")
            null
        }
    }

    /**
     * Only a right-key ACTION_DOWN opens the QR-code guide and records enter_type "3". The event
     * still goes to super and is not consumed here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { //右
            if (event
                    != null && event.action == KeyEvent.ACTION_DOWN
            ) {
                startActivity(Intent(this, QrCodeGuideActivity::class.java))
                EventTracker.getInstance().track("screen_btn", Pair("enter_type", "3"));
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        if (loopTask != null) {
            // The flag is cleared first so that a run already under way cancels the shake instead
            // of posting itself again.
            loopTask!!.running = false
            BackgroundExecutor.handler.removeCallbacks(loopTask!!)
        }
        if (animator != null && animator!!.isStarted) {
            animator!!.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        if (loopTask != null) {
            loopTask!!.running = true
        }
        // The first shake comes 6000 ms after resuming and repeats every 6000 ms while running is
        // true.
        BackgroundExecutor.postDelayed(loopTask, intervalMillis)
    }

    override fun getWakeLockTag(): String {
        return "AndroidGuideActivity"
    }

    override fun getLayoutId(): Int {
        return R.layout.guide_android_activity
    }

    override fun updateDeviceInfo(deviceInfo: MirrorDeviceInfo?) {
        // Only Wi-Fi shows the network name; any other network type or a null deviceInfo shows
        // guide_step_empty. With a null deviceInfo, step two gets the placeholder and step four is
        // left unchanged because deviceName is null.
        val name: String? = if (deviceInfo?.networkType === NetworkUtils.NetworkType.NETWORK_WIFI) {
            deviceInfo?.networkName
        } else {
            resources.getString(R.string.guide_step_empty)
        }
        val color = resources.getColor(R.color.color_f0eeee)
        val deviceName = deviceInfo?.name
        // Null or empty text is skipped, leaving the previous bitmap in place.
        if (!name.isNullOrEmpty()) {
            val wifiBitmap = BitmapHelper.createBitmap(
                this,
                name,
                color,
                TextUtils.TruncateAt.MIDDLE,
                R.mipmap.ic_qr_step_two,
                24, 46
            )
            ivStepTwo.setImageBitmap(wifiBitmap)
        }
        if (!deviceName.isNullOrEmpty()) {
            val deviceNameBitmap = BitmapHelper.createBitmap(
                this,
                deviceName,
                color,
                TextUtils.TruncateAt.MIDDLE,
                R.mipmap.ic_qr_step_four,
                88, 205
            )
            ivStepFour.setImageBitmap(deviceNameBitmap)
        }
    }

    /**
     * Each run while running starts one shake and posts itself again after intervalMillis. A run
     * after running is cleared ends the chain and cancels a shake in progress.
     */
    inner class AnimationLoop : Runnable {
        var running = false
        override fun run() {
            if (running) {
                animator?.start()
                BackgroundExecutor.postDelayed(this, intervalMillis)
            } else {
                if (animator != null && animator!!.isStarted) {
                    animator!!.cancel()
                }
            }
        }
    }
}
