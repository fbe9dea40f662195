package com.dalsaria.screencast.settings

import analytics.EventTracker
import app.util.ScreencastPrefs
import com.dalsaria.screencast.R

internal class AirplayOfflineOptHandler(
    private val activity: MoreSettingsActivity,
) : (MoreSettingsActivity.AirplayOfflineOpt) -> Unit {

    override fun invoke(option: MoreSettingsActivity.AirplayOfflineOpt) {
        // The value is persisted before the label and report, so the stored setting is written
        // even if reporting fails.
        ScreencastPrefs.putScreencastBoolean("airplay_offline", option.value)
        activity.binding.msivAirplayOffline.setItemInfo(
            if (option.value) activity.getString(R.string.settings_on) else activity.getString(R.string.settings_off)
        )
        option.dataReportValue?.let(EventTracker.getInstance()::trackClick)
    }
}
