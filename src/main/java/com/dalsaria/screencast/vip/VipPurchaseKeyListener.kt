/*
 * Key listener for the plan at a given position in the purchase page's plan list; it steers D-pad
 * focus at the list edges. Up on the first plan jumps to the login button when that button is
 * visible. Down is resolved by resolvePlanDownFocusAction from the position, the last position and
 * the bottom button count. Returning true consumes the key, so the default focus search does not
 * run.
 */
package com.dalsaria.screencast.vip

import android.view.KeyEvent
import android.view.View

internal class VipPurchaseKeyListener(
    private val position: Int,
    private val lastPosition: Int,
    private val fragment: VipPurchaseFragment
) : View.OnKeyListener {

    override fun onKey(
        v: View?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP ->
                if (position == 0) {
                    val topButton = fragment.binding.btnVipPurchaseLogin
                    if (topButton.visibility != View.VISIBLE) {
                        // When the login button is not visible, the key is not consumed and the
                        // system moves focus normally.
                        false
                    } else if (event?.action == KeyEvent.ACTION_DOWN) {
                        fragment.binding.btnVipPurchaseLogin.requestFocus()
                        true
                    } else {
                        true
                    }
                } else {
                    false
                }

            KeyEvent.KEYCODE_DPAD_DOWN ->
                when (resolvePlanDownFocusAction(
                    position = position,
                    lastPosition = lastPosition,
                    bottomButtonCount = fragment.binding.llBottomButtons.childCount
                )) {
                    PlanDownFocusAction.MOVE_TO_BOTTOM_BUTTON -> {
                        when (event?.action) {
                            KeyEvent.ACTION_DOWN -> {
                                // Focus goes to the first bottom button. If that child is missing,
                                // focus stays put but the key is still consumed.
                                fragment.binding.llBottomButtons
                                    .getChildAt(0)
                                    ?.requestFocus()
                                true
                            }
                            KeyEvent.ACTION_UP -> true
                            else -> false
                        }
                    }

                    // Both key-down and key-up are swallowed, so focus stays on this plan.
                    PlanDownFocusAction.KEEP_CURRENT -> when (event?.action) {
                        KeyEvent.ACTION_DOWN,
                        KeyEvent.ACTION_UP -> true
                        else -> false
                    }
                    else -> false
                }
            else -> false
        }
    }
}
