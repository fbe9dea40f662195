package com.dalsaria.screencast.applist

import android.content.Intent
import android.hardware.Camera
import android.view.View
import com.dalsaria.screencast.R
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.settings.AirplayOfflineOptHandler
import com.dalsaria.screencast.settings.MoreSettingsActivity
import com.dalsaria.screencast.settings.OptionPickerDialog
import com.dalsaria.screencast.settings.diagnosis.DiagnosisResultActivity
import com.dalsaria.screencast.settings.diagnosis.NetDiagnosisActivity
import flashlight.FlashlightCardHolder
import flashlight.FlashlightItem
import torch.TorchSession
import analytics.EventTracker

/**
 * One listener for several screens: action picks the branch, and target must be the type that
 * branch casts to, or the cast throws.
 */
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
                // The shared option list is cleared first so repeated clicks do not pile up
                // duplicate on and off entries.
                val opts = activity.airplayOfflineOpts.apply { clear() }
                val enabled = AppConfig2.isAirplayHelperEnabled()
                val opt1 = MoreSettingsActivity.AirplayOfflineOpt(activity.getString(R.string.settings_on), null, true, "more_applehelper_on")
                val opt2 = MoreSettingsActivity.AirplayOfflineOpt(activity.getString(R.string.settings_off), null, false, "more_applehelper_off")
                // Exactly one option is preselected, matching the current airplay helper setting.
                if (enabled) opt1.setOptSelected(true) else opt2.setOptSelected(true)
                opts.add(opt1)
                opts.add(opt2)
                OptionPickerDialog.newInstance(activity.getString(R.string.airplay_helper_title), opts, AirplayOfflineOptHandler(activity)).show(activity.supportFragmentManager, "SettingDialog")
            }
            2 -> {
                val activity = target as DiagnosisResultActivity
                activity.startActivity(Intent(activity, NetDiagnosisActivity::class.java))
                // Finishing here means going back from the diagnosis screen skips this result
                // screen.
                activity.finish()
            }
            else -> {
                // Any action other than 0, 1 or 2 expects a FlashlightItem target.
                val item = target as FlashlightItem
                item.controller?.let { controller ->
                    val newState = !item.torchView.isSelected
                    // Locking on the controller keeps concurrent toggles from interleaving the
                    // session stop, parameter write and restart.
                    synchronized(controller) {
                        val cameraHolder = controller.cameraHolder ?: return@synchronized
                        val configurator = controller.flashConfigurator
                        val p = cameraHolder.camera?.parameters
                        val flashMode = p?.flashMode
                        // Both ON and TORCH flash modes count as lit; a missing camera or
                        // parameters counts as off.
                        val isOn = flashMode == Camera.Parameters.FLASH_MODE_ON || flashMode == Camera.Parameters.FLASH_MODE_TORCH
                        // If the camera already matches the wanted state, nothing changes,
                        // including the button's selection.
                        if (newState != isOn) {
                            // a running session is stopped while the parameters change and restarted afterwards
                            val hadSession = controller.session != null
                            controller.session?.stop()
                            controller.session = null
                            controller.torchOn = newState
                            // The parameters are read again, then written back after applyTorch,
                            // because changes only take effect once set on the camera.
                            val parameters = cameraHolder.camera!!.parameters
                            configurator.applyTorch(parameters, newState, false)
                            cameraHolder.camera!!.parameters = parameters
                            if (hadSession) {
                                TorchSession(controller.context, cameraHolder.camera).also { controller.session = it }.start()
                            }
                            val listener = controller.torchListener
                            if (listener != null) {
                                (listener as FlashlightCardHolder).item.torchView.isSelected = newState
                            }
                        }
                    }
                }
            }
        }
    }

}
