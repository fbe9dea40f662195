/*
 * Shows an AirPlay setup guide and redraws its step images with the current Wi-Fi name and device
 * name. It also shakes a QR-guide hint at regular intervals. onCreate builds a horizontal shake
 * animator and an AnimationLoop runnable. onResume sets the loop's running flag and schedules it;
 * onPause clears the flag, removes the runnable and cancels any shake in progress. Pressing right
 * opens the QR-code guide.
 */
package com.dalsaria.screencast.guide

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.ImageView
import helper.BitmapHelper
import app.util.BackgroundExecutor
import com.blankj.utilcode.util.NetworkUtils
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import analytics.EventTracker

class AirplayGuideActivity : GuideBaseActivity() {
    private lateinit var ivStepOne: ImageView
    private lateinit var ivStepThree: ImageView
    private var animator: ObjectAnimator? = null
    private var loopTask: AnimationLoop? = null
    //动画播放间隔
    private val intervalMillis: Long = 6000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ivStepOne = findViewById<ImageView>(R.id.airplay_step_one_iv)!!
        ivStepThree = findViewById<ImageView>(R.id.airplay_step_three_iv)!!
        val ivQrTips: ImageView = findViewById<ImageView>(R.id.iv_qr_guide_tips)!!
        // Keyframes 0, -5, 0, 5, 0 pixels over 200 ms, played once more because of repeatCount 1,
        // give one shake of about 400 ms that ends back at the start position.
        animator = ObjectAnimator.ofFloat(
            ivQrTips, "translationX", 0f, -5f, 0f, 5f, 0f
        )
        animator?.duration = 200
        animator?.repeatCount = 1
        animator?.repeatMode = ObjectAnimator.RESTART
        loopTask = AnimationLoop()
    }

    /**
     * Only a right-key press with ACTION_DOWN opens the QR-code guide and records enter_type "4".
     * The event is still passed to super, so it is not consumed here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { //右
            if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                startActivity(Intent(this, QrCodeGuideActivity::class.java))
                EventTracker.getInstance().track("screen_btn", Pair("enter_type", "4"))
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        if (loopTask != null) {
            // The flag is cleared before removal so that a run already under way cancels the shake
            // instead of posting itself again.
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
        // The first shake comes 6000 ms after resuming, then one every 6000 ms while running stays
        // true.
        BackgroundExecutor.postDelayed(loopTask, intervalMillis)
    }

    override fun getWakeLockTag(): String {
        return "AirplayGuideActivity"
    }

    override fun getLayoutId(): Int {
        return R.layout.guide_airplay_activity
    }

    override fun updateDeviceInfo(deviceInfo: MirrorDeviceInfo?) {
        // Only a Wi-Fi connection shows the network name; any other type, or a null deviceInfo,
        // shows the guide_step_empty text. For example, a null deviceInfo puts the placeholder
        // into step one and gives a null deviceName, so step three keeps its current image.
        val name: String? = if (deviceInfo?.networkType === NetworkUtils.NetworkType.NETWORK_WIFI) {
            deviceInfo?.networkName
        } else {
            resources.getString(R.string.guide_step_empty)
        }
        val color = resources.getColor(R.color.color_f0eeee)
        val deviceName = deviceInfo?.name
        // Null or empty text is skipped, so the image view keeps its previous bitmap.
        if (!name.isNullOrEmpty()) {
            val wifiBitmap = BitmapHelper.createBitmap(
                this,
                name,
                color,
                TextUtils.TruncateAt.MIDDLE,
                R.mipmap.ic_qr_step_one,
                81, 169
            )
            ivStepOne.setImageBitmap(wifiBitmap)
        }
        if (!deviceName.isNullOrEmpty()) {
            val deviceNameBitmap = BitmapHelper.createBitmap(
                this,
                deviceName,
                color,
                TextUtils.TruncateAt.MIDDLE,
                R.mipmap.ic_qr_step_three,
                117, 334
            )
            ivStepThree.setImageBitmap(deviceNameBitmap)
        }
    }

    /**
     * Each run while running starts one shake and posts itself again after intervalMillis. A run
     * after running is cleared ends the chain and cancels a shake still playing.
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
