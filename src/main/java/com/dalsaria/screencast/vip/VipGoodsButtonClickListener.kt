/*
 * Click handler for a goods button on the VIP purchase page. It parses the button's jump config
 * into a JumpRouter action, then either opens a child fragment inside the purchase page or hands
 * the action back to JumpRouter. Opening the order list needs the fragment to be logged in.
 * Otherwise the listener's openPurchase is called with the fragment's args.
 */
package com.dalsaria.screencast.vip

import android.os.Bundle
import android.view.View
import com.dalsaria.screencast.settings.WebViewFragment
import com.dalsaria.screencast.vip.models.VipGoodsButtonData
import app.jump.JumpRouter
import logging.Logger

internal class VipGoodsButtonClickListener(
    private val buttonData: VipGoodsButtonData,
    private val fragment: VipPurchaseFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val jumpAction = JumpRouter.parse(buttonData.jumpConfig)
        when (jumpAction) {
            is JumpRouter.JumpAction.OpenUserOrder -> {
                // Any status other than LOGGED_IN falls back to openPurchase and returns without
                // opening the order list.
                if (fragment.loginStatus != VipPurchaseLoginStatus.LOGGED_IN) {
                    Logger.log("VipPurchaseFragment", "open order list requires login")
                    fragment.listener?.openPurchase(fragment.args)
                    return
                }
                Logger.log("VipPurchaseFragment", "open order list from purchase page")
                fragment.showChildFragment(
                    VipOrderFragment().apply {
                        arguments = Bundle().apply {
                            putString("extra_order_type", jumpAction.orderType)
                        }
                    },
                    "VipOrderFragment"
                )
            }

            is JumpRouter.JumpAction.OpenVipBenefits -> {
                Logger.log("VipPurchaseFragment", "open vip benefits from purchase page")
                fragment.showChildFragment(
                    VipBenefitsFragment().apply {
                        arguments = Bundle().apply {
                            putInt("extra_coupon_id", jumpAction.couponId)
                        }
                    },
                    "VipBenefitsFragment"
                )
            }

            is JumpRouter.JumpAction.OpenWeb -> {
                Logger.log("VipPurchaseFragment", "open web agreement from purchase page")
                fragment.showChildFragment(
                    WebViewFragment().apply {
                        arguments = Bundle().apply {
                            putString("url", jumpAction.url)
                            putString("local_url", null)
                        }
                    },
                    "VipWebViewFragment"
                )
            }

            // A purchase action causes no navigation from this page; it is only logged.
            JumpRouter.JumpAction.VipPurchaseAction -> {
                Logger.log("VipPurchaseFragment", "ignore duplicate vip purchase action")
            }

            else -> {
                // All remaining actions go to JumpRouter. canOpenOrder carries the current login
                // state, and the trailing lambda calls openPurchase with the fragment's args.
                JumpRouter.handle(
                    context = fragment.requireContext(),
                    action = jumpAction,
                    canOpenOrder = fragment.loginStatus == VipPurchaseLoginStatus.LOGGED_IN
                ) {
                    fragment.listener?.openPurchase(fragment.args)
                }
            }
        }
    }
}
