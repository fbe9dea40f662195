package com.dalsaria.screencast.vip

import com.dalsaria.screencast.vip.models.VipPurchaseReturnPolicy

/**
 * What Back does while the purchase screen is up: EXIT_HOST closes the page that opened it, any
 * other (or no) policy only dismisses the purchase screen. The back-press time is kept as it is.
 */
internal fun decideVipPurchaseBack(
    returnPolicy: VipPurchaseReturnPolicy?,
    lastBackPressedAt: Long,
): VipPurchaseBackDecision {
    return when (returnPolicy) {
        VipPurchaseReturnPolicy.EXIT_HOST -> VipPurchaseBackDecision(
            action = VipPurchaseBackAction.EXIT_HOST,
            nextLastBackPressedAt = lastBackPressedAt,
        )
        else -> VipPurchaseBackDecision(
            action = VipPurchaseBackAction.DISMISS_PURCHASE,
            nextLastBackPressedAt = lastBackPressedAt,
        )
    }
}
