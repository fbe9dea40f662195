package com.dalsaria.screencast.vip

import com.dalsaria.screencast.vip.models.VipPurchaseReturnPolicy

/**
 * Down key on a plan: rows above the last let the system move to the next plan; the last row
 * moves to the first bottom button, or keeps focus when there is none.
 */
internal fun resolvePlanDownFocusAction(
    position: Int,
    lastPosition: Int,
    bottomButtonCount: Int,
): PlanDownFocusAction {
    return when {
        position < lastPosition -> PlanDownFocusAction.DEFER_TO_SYSTEM
        bottomButtonCount > 0 -> PlanDownFocusAction.MOVE_TO_BOTTOM_BUTTON
        else -> PlanDownFocusAction.KEEP_CURRENT
    }
}

/**
 * HOME returns to the home list when the purchase screen closes; the other policies only end it.
 */
internal fun resolveVipPurchaseCloseAction(returnPolicy: VipPurchaseReturnPolicy): VipPurchaseCloseAction {
    return if (returnPolicy == VipPurchaseReturnPolicy.HOME) {
        VipPurchaseCloseAction.RETURN_HOME
    } else {
        VipPurchaseCloseAction.FINISH_CURRENT
    }
}
