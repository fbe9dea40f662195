package com.dalsaria.screencast.common.config

import android.app.ActivityManager
import android.content.Context
import app.util.ScreencastPrefs
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
/**
 * Cast settings of the receiver: the server's cast config (saved as JSON under "cast_config") and
 * the user's choices in the "screencast" preferences, each falling back to the server's value.
 */
object AppConfig2 {

    const val TAG = "CastConfigManager"

    private const val KEY_RESOLUTION = "raop_resolution"
    private const val KEY_DECODE_TYPE = "dlna_decode_type"
    private const val KEY_AIRPLAY_OFFLINE = "airplay_offline"
    private const val KEY_SMOOTH_MODE = "ios_mirror_smooth_mode"

    /**
     * The last cast config the server sent, or null before the first one.
     */
    @JvmStatic
    val castConfig: CastConfig?
        get() = try {
            ScreencastPrefs.getString("dbcast_other_settings", "cast_config", null)
                ?.let { GsonUtils.fromJson(it, CastConfig::class.java) }
        } catch (e: Exception) {
            null
        }

    @JvmStatic
    fun saveCastConfig(config: CastConfig) {
        ScreencastPrefs.putString2("dbcast_other_settings", "cast_config", GsonUtils.toJson(config))
    }

    /**
     * AirPlay mirror resolution, "1080P" or "720P"; the server's choice until the user picks one.
     */
    @JvmStatic
    fun resolution(): String {
        val value = ScreencastPrefs.getString("screencast", KEY_RESOLUTION, null)
            ?: castConfig?.apple_image_resolution
        return if ("1080P".equals(value, true)) "1080P" else "720P"
    }

    @JvmStatic
    fun setResolution(resolution: String) {
        ScreencastPrefs.putString2("screencast", KEY_RESOLUTION, resolution)
    }

    @JvmStatic
    fun getRaopResolution(): String = resolution()

    @JvmStatic
    fun setRaopResolution(resolution: String) = setResolution(resolution)

    /**
     * The resolution handed to the RAOP server, as width x height.
     */
    @JvmStatic
    fun getResolutionParam(): String = if (resolution() == "1080P") "1920x1080" else "1280x720"

    /**
     * Decoder the players open with: 1 auto, 2 hardware, 3 software, 4 system; the user's choice,
     * else the server's.
     */
    @JvmStatic
    fun defaultDecodeType(): Int = getDecodeType()

    /** The server's decoder, for a user who chose none. */
    private fun serverDecodeType(): Int = when (castConfig?.decoding_way?.lowercase()) {
        "hardware" -> 2
        "software" -> 3
        "system" -> 4
        else -> 1
    }

    @JvmStatic
    fun getDecodeType(): Int = Utils.getApp().getSharedPreferences("screencast", Context.MODE_PRIVATE)
        .getInt(KEY_DECODE_TYPE, serverDecodeType())

    @JvmStatic
    fun setDecodeType(type: Int): Boolean {
        if (type !in 1..4) return false
        ScreencastPrefs.putInt2(type, "screencast", KEY_DECODE_TYPE)
        return true
    }

    /**
     * Mirror frames are played through a delay queue in the smooth mode.
     */
    @JvmStatic
    fun isDelayQueue(): Boolean = isMirrorSmoothModeEnabled()

    @JvmStatic
    fun isMirrorSmoothModeEnabled(): Boolean =
        ScreencastPrefs.getBoolean(KEY_SMOOTH_MODE, castConfig?.apple_smooth_mirror_mode_switch == 1)

    @JvmStatic
    fun isSmoothMode(): Boolean = isMirrorSmoothModeEnabled()

    /** Stores the smooth mode; true once it is saved. */
    @JvmStatic
    fun setSmoothMode(enabled: Boolean): Boolean {
        ScreencastPrefs.putBoolean2("screencast", KEY_SMOOTH_MODE, enabled)
        return true
    }

    /**
     * The AirPlay offline helper (AirPlay without a shared network).
     */
    @JvmStatic
    fun isAirplayOffline(): Boolean = ScreencastPrefs.getBoolean(KEY_AIRPLAY_OFFLINE, false)

    @JvmStatic
    fun setAirplayOffline(enabled: Boolean) {
        ScreencastPrefs.putBoolean2("screencast", KEY_AIRPLAY_OFFLINE, enabled)
    }

    @JvmStatic
    fun isAirplayHelperOpen(): Boolean = isAirplayOffline()

    @JvmStatic
    fun isAirplayHelperEnabled(): Boolean = isAirplayOffline()

    @JvmStatic
    fun isAppleHelperEnabled(): Boolean = isAirplayOffline()

    @JvmStatic
    fun isUsbCastOn(): Boolean = ScreencastPrefs.getBoolean("usb_cast_switch", castConfig?.cable_screen_switch == 1)

    @JvmStatic
    fun isUsbCast(): Boolean = isUsbCastOn()

    @JvmStatic
    fun setUsbCast(enabled: Boolean) {
        ScreencastPrefs.putBoolean2("screencast", "usb_cast_switch", enabled)
    }

    @JvmStatic
    fun isHwCastStartupEnabled(): Boolean = ScreencastPrefs.getBoolean("hw_cast_startup", castConfig?.huawei_cast_switch == 1)

    @JvmStatic
    fun setHwcastStartup(enabled: Boolean) {
        ScreencastPrefs.putBoolean2("screencast", "hw_cast_startup", enabled)
    }

    /**
     * Low-latency decoding of the mirror stream (setting "cast_low_latency").
     */
    @JvmStatic
    fun isLowLatencyEnabled(): Boolean = ScreencastPrefs.getBoolean("cast_low_latency", false)

    @JvmStatic
    fun setLatencyEnabled(enabled: Boolean) {
        ScreencastPrefs.putBoolean2("screencast", "cast_low_latency", enabled)
    }

    /**
     * Software decoding draws on a TextureView; the system decoder needs a SurfaceView.
     */
    @JvmStatic
    fun isMirrorUseSurfaceView(): Boolean = getDecodeType() == 4

    /**
     * Devices with 2 GB of memory or more keep longer frame queues.
     */
    @JvmStatic
    fun isLargeMemory(): Boolean {
        val info = ActivityManager.MemoryInfo()
        (Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info.totalMem >= 2L * 1024 * 1024 * 1024
    }
}
