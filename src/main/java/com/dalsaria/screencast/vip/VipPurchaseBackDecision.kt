/*
 * Pairs the back action to take with the timestamp to keep for the next press.
 */
package com.dalsaria.screencast.vip

internal data class VipPurchaseBackDecision(
    val action: VipPurchaseBackAction,
    val nextLastBackPressedAt: Long
)
