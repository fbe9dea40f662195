/*
 * Saves the chosen decode type as an int in the "screencast" group, shows the option's name on the
 * row, and reports the click when a report value is set.
 */
package com.dalsaria.screencast.settings

import analytics.EventTracker
import app.util.ScreencastPrefs

internal class DecodeTypeHandler(
    private val activity: MoreSettingsActivity,
) : (MoreSettingsActivity.DecodeTypeOpt) -> Unit {

    override fun invoke(option: MoreSettingsActivity.DecodeTypeOpt) {
        // item click
        ScreencastPrefs.putInt2(option.value, "screencast", "dlna_decode_type")
        activity.binding.decodeTypeItem.setItemInfo(option.name)
        option.dataReportValue?.let(EventTracker.getInstance()::trackClick)
    }
}
