/*
 * Shows the USB casting guide with a home QR image. Glide loads it from the homeQrcode URL in the
 * cached app config, with bg_qr as the placeholder.
 */
package com.dalsaria.screencast.guide

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import app.util.ScreencastPrefs
import com.bumptech.glide.Glide
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.net.entity.AppConfig

class UsbCastGuideActivity : GuideBaseActivity() {

    var ivHomeQrcode: ImageView? = null

    override fun getLayoutId() = R.layout.activity_guide_usbcast

    fun getPageName() = "UsbCastGuideActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ivHomeQrcode = findViewById(R.id.ivHomeQrcode)

        val appConfig = ScreencastPrefs.getString("screencast", "app_config", null)

        // 解析本地缓存的应用配置，失败时按无配置处理
        val config = try {
            com.blankj.utilcode.util.GsonUtils.fromJson(appConfig, AppConfig::class.java) as AppConfig
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("UsbCastGuideActivity", "getAppConfigFromLocal:app config from local error $e")
            null
        }

        // With a null model, Glide shows the placeholder, because no error or fallback drawable is
        // set.
        if (ivHomeQrcode != null) {
            Glide.with(this)
                .load(config?.homeQrcode)
                .placeholder(R.drawable.bg_qr)
                .into(ivHomeQrcode!!)
        }
    }

    override fun updateDeviceInfo(info: MirrorDeviceInfo?) {
    }
}
