package com.dalsaria.screencast.common.config

import app.util.ScreencastPrefs

/**
 * Cast settings read by the mirror screens; the resolution is the one [AppConfig] keeps.
 */
object AppConfig2 {
    private const val KEY_MIRROR_SURFACE_VIEW = "mirror_use_surface_view"

    /** True when mirror frames are drawn on a SurfaceView instead of a TextureView. */
    @JvmStatic
    fun isMirrorUseSurfaceView(): Boolean = ScreencastPrefs.getBoolean(KEY_MIRROR_SURFACE_VIEW, false)

    @JvmStatic
    fun getResolution(): String = AppConfig.getResolution()

    @JvmStatic
    fun setResolution(resolution: String) {
        AppConfig.setResolution(resolution)
    }
}
