package com.dalsaria.screencast.common.config

import app.util.ScreencastPrefs

/**
 * Cast settings kept in the "screencast" preference file: mirror resolution and low-latency
 * decoding.
 */
object AppConfig {
    private const val KEY_RESOLUTION = "cast_resolution"
    private const val KEY_LOW_LATENCY = "cast_low_latency"

    /** The mirror resolution, "720P" until another one is chosen. */
    @JvmStatic
    fun getResolution(): String = ScreencastPrefs.getScreencastString(KEY_RESOLUTION) ?: "720P"

    @JvmStatic
    fun setResolution(resolution: String) {
        ScreencastPrefs.putScreencastString(KEY_RESOLUTION, resolution)
    }

    @JvmStatic
    fun isLowLatencyEnabled(): Boolean = ScreencastPrefs.getBoolean(KEY_LOW_LATENCY, false)

    @JvmStatic
    fun setLatencyEnabled(enabled: Boolean) {
        ScreencastPrefs.putScreencastBoolean(KEY_LOW_LATENCY, enabled)
    }
}
