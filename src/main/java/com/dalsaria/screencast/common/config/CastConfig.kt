/*
 * An immutable data class holds nullable cast settings, and SaveCastConfigAction writes it to
 * preferences as JSON. The companion checks ignore these fields and ask AppConfig2 instead.
 */
package com.dalsaria.screencast.common.config

import androidx.annotation.Keep

/**
 * @description: 投屏配置数据
 */
@Keep
data class CastConfig(
    val channel: String?,
    val rommodel: String?,
    val decoding_way: String?,
    val apple_image_resolution: String?,
    val cable_screen_switch: Int?,
    val apple_screen_switch: Int?,
    val apple_smooth_mirror_mode_switch: Int?,
    val apple_usb_screen_video_quality: String?,
    val ykq_screen_video_code_type: String?,
    val jump_bright_time_switch: Int?,
    val huawei_cast_switch : Int? = null,
    /**
     * 无广告线索是否显示
     * */
    val no_advert_clue_is_show: Int? = null,
) {
    /**
     * Both checks are static for Java callers and read AppConfig2 on each call, so they reflect
     * its current state, not any CastConfig instance.
     */
    companion object {
        /**
         * Whether Huawei Cast+ is started with the receiver (setting "hw_cast_startup").
         */
        @JvmStatic
        fun isHuaweiCastEnabled(): Boolean = AppConfig2.isHwCastStartupEnabled()

        @JvmStatic
        fun isUsbCastEnabled(): Boolean = AppConfig2.isUsbCastOn()
    }
}
