/*
 * Click listener that runs one of several actions chosen by the integer type. It casts target to
 * the screen or dialog that action needs, so each type must be paired with its matching target or
 * the cast throws ClassCastException at click time. The branches mark all messages read, choose
 * the AirPlay resolution, restore the device name, close diagnosis results, pick 720P on the
 * mirror screens and confirm a hint dialog.
 */
package com.dalsaria.screencast.message

import logging.Logger
import android.content.Intent
import android.view.View
import com.dalsaria.screencast.R
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.net.entity.Optional
import com.dalsaria.screencast.settings.MoreSettingsActivity
import com.dalsaria.screencast.settings.OptionPickerDialog
import com.dalsaria.screencast.settings.RaopResolutionHandler
import com.dalsaria.screencast.settings.RenameActivity
import com.dalsaria.screencast.settings.diagnosis.DiagnosisResultActivity
import com.dalsaria.screencast.startup.MirrorVideoActivity
import com.dalsaria.screencast.startup.MultiMirrorVideoActivity
import com.dalsaria.screencast.startup.StartupService
import com.dalsaria.screencast.widget.HintDialog
import app.state.PlaybackState

class MessageClickListener(
    private val target: Any,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val b = target as MessageCenterActivity
                b.dataChanged = true
                val items = b.adapter.items
                Logger.info("MessageCenterActivity", "mark all message read count=${items.size}")
                MessageCenterActivity.reportAction("read_all")
                val ids: MutableList<String> = mutableListOf()
                for (i in items) {
                    ids.add(i.messageId)
                }
                // Collects ids the same way as clear-all in MessageCenterActivity, but marks them
                // read instead of deleted.
                b.messageFeature.store.data.markAsRead(ids)
            }

            1 -> {
                val b = target as MoreSettingsActivity
                b.dismissSettingDialog()
                val resolutionOpts = b.raopResolutionOpts
                // The shared option list is rebuilt from scratch on each click, so repeated opens
                // do not pile up entries.
                resolutionOpts.clear()
                val res = MoreSettingsActivity.getResolutionSetting()
                val vipEnabled = PlaybackState.isEnabled()
                val optionA = MoreSettingsActivity.RaopResolutionOpt("1080P", null, "1080P", "more_appleresolution_1080", vipEnabled)
                val optionB = MoreSettingsActivity.RaopResolutionOpt("720P", null, "720P", "more_appleresolution_720")
                // Only a stored value of exactly "720P" selects the 720P option; any other value,
                // null included, selects 1080P. The list order is always 1080P, then 720P.
                if (res == "720P") {
                    optionB.optSelected = true
                    resolutionOpts.add(optionA)
                    resolutionOpts.add(optionB)
                } else {
                    optionA.optSelected = true
                    resolutionOpts.add(optionA)
                    resolutionOpts.add(optionB)
                }
                // The dialog gets a copy of the options. The picked option is passed to a
                // RaopResolutionHandler built with the setting read before the dialog opened.
                val picker = OptionPickerDialog.Factory.newInstance(b.getString(R.string.airplay_resolution_title), ArrayList<Optional>(resolutionOpts)) { RaopResolutionHandler(b, res)(it as MoreSettingsActivity.RaopResolutionOpt) }
                picker.show(b.supportFragmentManager, "SettingDialog")
            }

            2 -> {
                val b = target as RenameActivity
                Logger.info("RenameActivity", "onCreate:Click restoreDefaultName")
                // cmd 1：恢复默认设备名
                val intent = Intent(b, StartupService::class.java).putExtra("cmd", 1)
                b.startService(intent)
                // The success message is shown right after the service is started, without waiting
                // for it.
                b.showMessage(b.resources.getString(R.string.modify_success))
                b.finish()
            }

            3 -> {
                val b = target as DiagnosisResultActivity
                b.finish()
            }

            4 -> {
                val b = target as MirrorVideoActivity
                b.reportContentAction("720P", "click")
                // The ?. calls skip a null button. The second button is shown as selected and the
                // first as cleared.
                b.secondCheckButton?.setSelected(true)
                b.firstCheckButton?.setSelected(false)
                // Branches 4 and 5 differ only in the report call. Both persist 720P, which the
                // mirror screen reads back as its quality.
                AppConfig2.setResolution("720P")
                val value720 = b.getString(2131886112)
                // The second string is formatted with the first as its argument.
                b.showMessage(b.getString(2131886123, value720))
            }

            5 -> {
                val b = target as MultiMirrorVideoActivity
                b.reportCastAction("720P", "click")
                b.secondCheckButton?.setSelected(true)
                b.firstCheckButton?.setSelected(false)
                AppConfig2.setResolution("720P")
                val value720 = b.getString(2131886112)
                b.showMessage(b.getString(2131886123, value720))
            }

            else -> {
                // Every type other than 0 to 5 lands here, negative values included.
                val b = target as HintDialog
                if (b.dismissListener != null) {
                    b.dismissListener!!.onConfirm()
                }
                // Dismissal happens whether or not a listener was set, after onConfirm when there
                // is one.
                b.dismiss()
            }
        }
    }
}
