/*
 * Applies a resolution chosen in the settings picker, with 1080P checked by VipRestrictionManager
 * first. A permitted value is saved through AppConfig2 and shown on the row. If it differs from
 * the resolution given at construction, the broadcast is restarted, and then the click is
 * reported.
 */
package com.dalsaria.screencast.settings

import analytics.EventTracker
import app.vip.restriction.RestrictionResult
import app.vip.restriction.VipRestrictionManager
import com.dalsaria.screencast.R
import com.dalsaria.screencast.auth.restriction.Quality
import com.dalsaria.screencast.auth.restriction.RestrictionScene
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.vip.VipPurchaseActivity
import com.dalsaria.screencast.vip.models.VipPurchaseArgs

internal class RaopResolutionHandler(
    private val activity: MoreSettingsActivity,
    private val currentResolution: String,
) : (MoreSettingsActivity.RaopResolutionOpt) -> Unit {

    override fun invoke(option: MoreSettingsActivity.RaopResolutionOpt) {
        // item click
        if (option.value == "1080P") {
            val evaluation = VipRestrictionManager.evaluate(
                scene = RestrictionScene.QUALITY_SELECT,
                quality = Quality.P1080,
            )
            when (evaluation) {
                RestrictionResult.Allowed -> {}
                is RestrictionResult.BlockEntryToBuy -> {
                    // 仅弹出 VIP 购买页；拦截 1080P 挡位参数，设置页定格 720P
                    val fallbackResolution = "720P"
                    AppConfig2.setResolution(fallbackResolution)
                    activity.binding.raopResolutionItem.setItemInfo(fallbackResolution)
                    VipPurchaseActivity.VipPurchaseLauncher.start(
                        activity,
                        VipPurchaseArgs.restrictionBlockExitHost(
                            evaluation.title,
                            evaluation.message,
                            "switch_definition",
                        ),
                    )
                    return
                }
                else -> {
                    activity.showMessage(activity.getString(R.string.vip_block_message))
                    return
                }
            }
        }

        AppConfig2.setResolution(option.value)
        activity.binding.raopResolutionItem.setItemInfo(option.value)
        // The comparison uses the value passed at construction, so picking 720P while 720P was
        // current skips the restart.
        if (currentResolution != option.value) {
            try {
                activity.mirrorService?.restartBroadcast(1)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        option.dataReportValue?.let(EventTracker.getInstance()::trackClick)
    }
}
