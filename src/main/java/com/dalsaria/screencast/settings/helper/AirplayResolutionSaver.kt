/*
 * Stores the AirPlay mirror resolution chosen in the picker dialog by casting the option to
 * RaopResolutionOpt and saving its value.
 */
package com.dalsaria.screencast.settings.helper

import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.net.entity.Optional
import com.dalsaria.screencast.settings.MoreSettingsActivity

object AirplayResolutionSaver : (Optional) -> Unit {
    override fun invoke(opt: Optional) {
        AppConfig2.setRaopResolution((opt as MoreSettingsActivity.RaopResolutionOpt).value)
    }
}
