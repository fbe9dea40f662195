package com.dalsaria.screencast.settings.helper

import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.settings.MoreSettingsActivity

/**
 * Picker callback that persists the chosen AirPlay resolution option's value.
 */
object AirplayResolutionSaver : (MoreSettingsActivity.RaopResolutionOpt) -> Unit {
    override fun invoke(opt: MoreSettingsActivity.RaopResolutionOpt) {
        AppConfig2.setRaopResolution(opt.value)
    }
}
