/*
 * Runs as a function object that turns a CastConfig into Gson JSON, stores it in preferences and
 * logs it.
 */
package com.dalsaria.screencast.common.config

import app.util.ScreencastPrefs
import logging.Logger
import com.blankj.utilcode.util.GsonUtils

class SaveCastConfigAction(
    private val config: CastConfig
) : () -> Unit {
    override fun invoke() {
        try {
            val configJson = GsonUtils.toJson(config)
            ScreencastPrefs.putString2(
                "dbcast_other_settings",
                "cast_config",
                configJson
            )
            Logger.i(AppConfig2.TAG, "saveCastConfig: $configJson")
        } catch (throwable: Throwable) {
            // Every failure is only printed, so callers never learn that nothing was saved.
            throwable.printStackTrace()
        }
    }
}
