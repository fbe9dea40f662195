/*
 * Handles clicks for three screens through one listener class, choosing the branch by action and
 * casting target to that screen's activity. Action 0 shows a hint and logs an event, 1 rebuilds an
 * on/off picker for the AirPlay helper setting, 2 replaces the diagnosis result screen with a new
 * diagnosis, and other values do nothing.
 */
package com.dalsaria.screencast.applist

import android.content.Intent
import android.view.View
import com.dalsaria.screencast.R
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.settings.AirplayOfflineOptHandler
import com.dalsaria.screencast.settings.MoreSettingsActivity
import com.dalsaria.screencast.settings.OptionPickerDialog
import com.dalsaria.screencast.settings.diagnosis.DiagnosisResultActivity
import com.dalsaria.screencast.settings.diagnosis.NetDiagnosisActivity
import analytics.EventTracker

class AppListMultiClickListener(private val target: Any, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val activity = target as AppListActivity
                activity.showHwCastHint()
                EventTracker.getInstance().onEvent("bt_huawei_guide")
            }
            1 -> {
                val activity = target as MoreSettingsActivity
                activity.dismissSettingDialog()
                // The activity's shared list is cleared before refilling, so repeated clicks don't
                // pile up options; the dialog then receives this same list.
                val opts = activity.airplayOfflineOpts.apply { clear() }
                val enabled = AppConfig2.isAirplayHelperEnabled()
                val opt1 = MoreSettingsActivity.AirplayOfflineOpt(activity.getString(R.string.settings_on), null, true, "more_applehelper_on")
                val opt2 = MoreSettingsActivity.AirplayOfflineOpt(activity.getString(R.string.settings_off), null, false, "more_applehelper_off")
                // Exactly one of the two options is marked selected, matching the current config
                // value.
                if (enabled) opt1.setOptSelected(true) else opt2.setOptSelected(true)
                opts.add(opt1)
                opts.add(opt2)
                // Shown under the tag SettingDialog, after dismissSettingDialog was called at the
                // top of this branch.
                OptionPickerDialog.newInstance(activity.getString(R.string.airplay_helper_title), opts, AirplayOfflineOptHandler(activity)).show(activity.supportFragmentManager, "SettingDialog")
            }
            2 -> {
                val activity = target as DiagnosisResultActivity
                activity.startActivity(Intent(activity, NetDiagnosisActivity::class.java))
                // Finishing after startActivity drops the result screen from the back stack, so
                // Back from the new diagnosis does not return to it.
                activity.finish()
            }
            else -> Unit
        }
    }

}
