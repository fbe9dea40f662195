/*
 * Runs one click handler per `clickType`, each written for a different host screen. 0 toggles
 * feature 4 of the app list's mirror service behind a VIP restriction check. 1 declines the
 * agreement. 2 opens the mirror smooth-mode picker. Any other value posts a diagnosis jump and
 * closes the dialog. Because every branch casts `hostActivity` to its expected subclass, the host
 * must match the `clickType`; otherwise a ClassCastException is thrown.
 */
package com.dalsaria.screencast.applist

import android.app.Activity
import android.content.Intent
import android.view.View
import analytics.EventTracker
import com.blankj.utilcode.util.GsonUtils
import com.dalsaria.screencast.R
import com.dalsaria.screencast.auth.restriction.RestrictionScene
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.castdiagnosis.common.JumpBean
import com.dalsaria.screencast.castdiagnosis.common.Msg
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.net.entity.Optional
import com.dalsaria.screencast.settings.AgreementActivity
import com.dalsaria.screencast.settings.MoreSettingsActivity
import com.dalsaria.screencast.settings.OptionPickerDialog
import com.dalsaria.screencast.settings.IosMirrorSmoothHandler
import com.dalsaria.screencast.settings.diagnosis.NetDiagnosisActivity
import app.vip.restriction.VipRestrictionManager

/**
 * Click handling shared by several settings screens, selected by [clickType].
 */
internal class SettingsClickListener(
    private val hostActivity: BaseAutoAdaptActivity,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (clickType) {
            0 -> {
                val currentActivity = hostActivity as AppListActivity
                var usbSwitchOn = false
                // With no mirror service, the safe call yields null, `null == 1` is false, and the
                // feature counts as off.
                val isUsbCastOn = currentActivity.mirrorService?.getServiceState(4) == 1
                // The first argument is the direction the switch is moving. The second is "jump"
                // only when turning on and the restriction result maps to `NavigateToPurchase`;
                // every other case logs "click".
                EventTracker.getInstance().trackUsbCastSwitch(
                    if (!isUsbCastOn) "on" else "off",
                    if (!isUsbCastOn) {
                        val commercialAction: UsbCommercialAction =
                            VipRestrictionManager.evaluate(
                                RestrictionScene.WIRED_CAST_ENTRY
                            ).toUsbCommercialAction()
                        when (commercialAction) {
                            UsbCommercialAction.NavigateToPurchase -> {
                                "jump"
                            }

                            else -> {
                                "click"
                            }
                        }
                    } else "click"
                )
                // Turning off only stops the feature; the switch UI is not updated on this path.
                if (isUsbCastOn) {
                    try {
                        currentActivity.mirrorService?.stopFeature(4)
                    } catch (th: Throwable) {
                    }
                } else {
                    // The restriction is evaluated again and handed over with a permission
                    // callback. A true result means the commercial flow took the click, so the
                    // feature is not started and the switch stays off.
                    val handled = currentActivity.handleUsbCommercialAction(
                        VipRestrictionManager.evaluate(RestrictionScene.WIRED_CAST_ENTRY),
                        UsbPermissionCallback(currentActivity)
                    )
                    if (!handled) {
                        try {
                            currentActivity.mirrorService?.startFeature(4)
                            // The flag is set only after `startFeature` returns without throwing,
                            // so a failed start leaves the switch off.
                            usbSwitchOn = true
                        } catch (th2: Throwable) {
                        }
                    }
                    // Examples: handled gives false, a start that throws gives false, and a
                    // completed start gives true.
                    currentActivity.updateUsbSwitch(usbSwitchOn)
                }
            }

            // Declining returns RESULT_OK with the `agree` extra set to false, so the caller must
            // read the extra rather than the result code.
            1 -> {
                (hostActivity as AgreementActivity).setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("agree", false)
                )
                hostActivity.finish()
            }

            2 -> {
                (hostActivity as MoreSettingsActivity).dismissSettingDialog()
                // The shared option list is cleared before it is refilled, so repeated clicks do
                // not add duplicate on and off entries.
                hostActivity.usbCastSwitchOpts2.clear()
                val grayPreference = AppConfig2.isMirrorSmoothModeEnabled()
                val appleOn = MoreSettingsActivity.UsbCastSwitchOpt(
                    hostActivity.getString(R.string.settings_on),
                    null,
                    true,
                    "more_applesmoothmode_on"
                )
                val appleOff = MoreSettingsActivity.UsbCastSwitchOpt(
                    hostActivity.getString(R.string.settings_off),
                    null,
                    false,
                    "more_applesmoothmode_off"
                )
                // Exactly one of the two options is marked selected, matching the current
                // smooth-mode config.
                if (grayPreference) {
                    appleOn.optSelected = true
                } else {
                    appleOff.optSelected = true
                }
                hostActivity.usbCastSwitchOpts2.add(appleOn)
                hostActivity.usbCastSwitchOpts2.add(appleOff)
                // The options are copied into an `ArrayList<Optional>` for the picker. The
                // selection callback casts the choice back to `UsbCastSwitchOpt` and applies it
                // through a new `IosMirrorSmoothHandler`.
                OptionPickerDialog.Factory.newInstance(
                    hostActivity.getString(R.string.settings_mirror_smooth_mode_title),
                    ArrayList<Optional>(hostActivity.usbCastSwitchOpts2),
                    { IosMirrorSmoothHandler(hostActivity)(it as MoreSettingsActivity.UsbCastSwitchOpt) }
                ).show(hostActivity.getSupportFragmentManager(), "SettingDialog")
            }

            else -> {
                val netDiagnosisActivity = hostActivity as NetDiagnosisActivity
                try {
                    // The jump is serialized to JSON and sent with an empty error message. If
                    // `jniBridge` is null, nothing is sent.
                    val jumpJson = GsonUtils.toJson(JumpBean("casttp://diagnosis/view_result"))
                    netDiagnosisActivity.jniBridge
                        ?.visitEvent(Msg(errorMsg = "", data = jumpJson))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs whether or not the send above threw, so the dialog always closes.
                netDiagnosisActivity.dismissDialog()
            }
        }
    }
}
