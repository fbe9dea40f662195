/*
 * Routes a view click to one of four actions picked by the integer type given at construction, and
 * casts the untyped target to the class that action needs. Type 0 goes to the message adapter's
 * clear-all callback, type 1 opens the USB cast on/off picker, type 2 restarts the process from
 * the diagnosis screen, and any other value dismisses a hint dialog. The caller must pair target
 * and type correctly, or the click fails with a ClassCastException.
 */
package com.dalsaria.screencast.message

import android.view.View
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.net.entity.Optional
import com.dalsaria.screencast.settings.MoreSettingsActivity
import com.dalsaria.screencast.settings.OptionPickerDialog
import com.dalsaria.screencast.settings.WiredCastSwitchHandler
import com.dalsaria.screencast.settings.diagnosis.DiagnosisResultActivity
import com.dalsaria.screencast.startup.StartupService
import com.dalsaria.screencast.widget.HintFullScreenDialog
import logging.Logger

/**
 * 分发点击监听器
 *
 * 按 type 选择要执行的点击处理
 */
class DispatchingClickListener(private val target: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val adapter = target as MessageListAdapter
                Logger.info("g", "bind: llClearAll onclick")
                // The callback is optional, so when onClearAllClick is null the click only logs.
                adapter.onClearAllClick?.invoke()
            }

            1 -> {
                val activity = target as MoreSettingsActivity
                activity.dismissSettingDialog()
                val opts = activity.usbCastSwitchOpts

                // The activity's shared list is emptied first, so each click rebuilds exactly two
                // options instead of adding to earlier ones.
                opts.clear()
                val f = AppConfig2.isUsbCastOn()
                val opt = MoreSettingsActivity.UsbCastSwitchOpt(
                    activity.getString(R.string.settings_on), null, true, "more_usbcast_on"
                )
                val opt2 = MoreSettingsActivity.UsbCastSwitchOpt(
                    activity.getString(R.string.settings_off), null, false, "more_usbcast_off"
                )
                // Exactly one option is preselected, and it matches the stored USB cast state.
                if (f) {
                    opt.optSelected = true
                } else {
                    opt2.optSelected = true
                }

                opts.add(opt)
                opts.add(opt2)

                // The dialog gets a new ArrayList built from the options. The chosen entry is cast
                // back to UsbCastSwitchOpt and passed to a new WiredCastSwitchHandler.
                OptionPickerDialog.newInstance(
                    activity.getString(R.string.usb_cast_gui_title),
                    ArrayList<Optional>(opts),
                    { WiredCastSwitchHandler(activity)(it as MoreSettingsActivity.UsbCastSwitchOpt) },
                ).show(activity.supportFragmentManager, "SettingDialog")
            }

            2 -> {
                val activity = target as DiagnosisResultActivity
                StartupService.restartProcess(activity)
                activity.showMessage(activity.resources.getString(R.string.restart_toast))
            }

            else -> {
                val dialog = target as HintFullScreenDialog
                dialog.dismiss()
            }
        }
    }
}
