/*
 * One click listener serves two buttons, chosen by type. Type 0 reports the VIP purchase click and
 * opens the purchase screen with login-continuation arguments. Any other value runs the wired-cast
 * entry check and then tracks a USB guide click.
 */
package com.dalsaria.screencast.applist

import android.content.Intent
import android.view.View
import com.dalsaria.screencast.vip.VipPurchaseActivity
import com.dalsaria.screencast.vip.models.VipPurchaseArgs
import analytics.EventTracker

class AppListClickHandler(
    val target: AppListActivity,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                target.let { context ->
                    AppListActivity.reportHomeTop("bt_home_vip_purchase", "click")
                    val args = VipPurchaseArgs.loginContinuation(
                        context.getString(2131886643),
                        context.getString(2131886652),
                        "homepage_activate_button"
                    )
                    // The arguments travel as an extra under the key vip_purchase_args.
                    context.startActivity(Intent(context, VipPurchaseActivity::class.java)
                        .putExtra("vip_purchase_args", args))
                }
            }
            else -> {
                target.checkWiredCastEntry()
                EventTracker.instance().trackClick("bt_usb_guide")
            }
        }
    }
}
