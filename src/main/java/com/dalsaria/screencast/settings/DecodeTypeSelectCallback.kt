package com.dalsaria.screencast.settings

import analytics.EventTracker
import com.dalsaria.screencast.common.config.AppConfig2

/**
 * Applies a decode type picked in the settings dialog: the code is stored, and only when the store
 * accepts it does the decode type row show the option's name. The option's report value is sent as
 * a click event.
 */
internal class DecodeTypeSelectCallback(
    private val activity: MoreSettingsActivity,
) : (MoreSettingsActivity.DecodeTypeOpt) -> Unit {

    override fun invoke(option: MoreSettingsActivity.DecodeTypeOpt) {
        if (AppConfig2.setDecodeType(option.value)) {
            activity.binding.decodeTypeItem.setItemInfo(option.getName())
        }
        option.dataReportValue?.let(EventTracker.getInstance()::trackClick)
    }
}
