/*
 * Has the same fields and defaults as the internal payment state, but is public for the UI.
 */
package com.dalsaria.screencast.vip

data class VipPurchasePaymentUiState(
    val status: VipPurchasePaymentStatus = VipPurchasePaymentStatus.LOGIN_REQUIRED,
    val qrContent: String? = null,
)
