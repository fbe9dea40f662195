/*
 * Handles the on/off choice for the iOS mirror smooth row by storing the option's boolean under
 * "ios_mirror_smooth_mode" and relabelling the row to match.
 */
package com.dalsaria.screencast.settings

import analytics.EventTracker
import app.util.ScreencastPrefs
import com.dalsaria.screencast.R

internal class IosMirrorSmoothHandler(
    private val activity: MoreSettingsActivity,
) : (MoreSettingsActivity.UsbCastSwitchOpt) -> Unit {

    override fun invoke(option: MoreSettingsActivity.UsbCastSwitchOpt) {
        ScreencastPrefs.putScreencastBoolean(
            "ios_mirror_smooth_mode",
            option.value,
        )
        // The label comes from the value just stored, so the row always shows what was saved, not
        // what was shown before.
        activity.binding.iosMirrorSmoothItem.setItemInfo(
            if (option.value) {
                activity.getString(R.string.settings_on)
            } else {
                activity.getString(R.string.settings_off)
            },
        )
        option.dataReportValue?.let(EventTracker.getInstance()::trackClick)
    }
}
