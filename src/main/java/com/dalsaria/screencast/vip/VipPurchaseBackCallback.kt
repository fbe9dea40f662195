/*
 * Back handler, enabled from construction, that sends back presses to the listener's showPurchase
 * with the fragment's args.
 */
package com.dalsaria.screencast.vip

import androidx.activity.OnBackPressedCallback

internal class VipPurchaseBackCallback(
    private val fragment: VipPurchaseFragment
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        fragment.listener?.showPurchase(fragment.args)
    }
}
