/*
 * Turns wired casting on or off from the settings picker. Turning it on first evaluates the wired
 * cast entry: allowed starts feature 4, unsupported hardware only shows a message, and any block
 * goes through the activity's USB VIP gate with enableWiredCast as the continuation. Turning it
 * off stops the feature.
 */
package com.dalsaria.screencast.settings

import analytics.EventTracker
import app.vip.restriction.RestrictionResult
import app.vip.restriction.VipRestrictionManager
import com.dalsaria.screencast.R
import com.dalsaria.screencast.auth.restriction.RestrictionScene

internal class WiredCastSwitchHandler(
    private val activity: MoreSettingsActivity,
) : (MoreSettingsActivity.UsbCastSwitchOpt) -> Unit {

    override fun invoke(option: MoreSettingsActivity.UsbCastSwitchOpt) {
        // item click
        if (option.value) {
            val evaluation = VipRestrictionManager.evaluate(
                scene = RestrictionScene.WIRED_CAST_ENTRY,
            )
            when (evaluation) {
                RestrictionResult.Allowed -> {
                    enableWiredCast()
                }
                is RestrictionResult.CriticalHwNotSupport -> {
                    activity.showMessage(evaluation.message)
                }
                is RestrictionResult.BlockEntryToBuy -> {
                    activity.handleUsbVipGate(
                        title = evaluation.title,
                        message = evaluation.message,
                        continueFlow = ::enableWiredCast,
                    )
                }
                else -> {
                    activity.handleUsbVipGate(
                        title = activity.getString(R.string.vip_purchase_buy),
                        message = activity.getString(R.string.vip_block_message),
                        continueFlow = ::enableWiredCast,
                    )
                }
            }
        } else {
            disableWiredCast()
        }
        // The click is reported after every branch, including blocked ones.
        option.dataReportValue?.let(EventTracker.getInstance()::trackClick)
    }

    private fun enableWiredCast() {
        // enabled becomes true whenever startFeature does not throw, including when mirrorService
        // is null and the call is skipped. A throw refreshes the row as off.
        var enabled = false
        try {
            activity.mirrorService?.startFeature(4)
            enabled = true
        } catch (e: Throwable) {
            // 启用失败时按关闭状态刷新
        }
        activity.updateUsbCastInfo(enabled)
    }

    private fun disableWiredCast() {
        try {
            activity.mirrorService?.stopFeature(4)
        } catch (e: Throwable) {
            // 关闭失败时忽略
        }
        // The row is always refreshed as off, even when stopFeature throws.
        activity.updateUsbCastInfo(false)
    }
}
