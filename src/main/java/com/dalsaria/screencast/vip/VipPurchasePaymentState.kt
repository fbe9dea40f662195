/*
 * Pairs a payment status, login required by default, with optional QR content.
 */
package com.dalsaria.screencast.vip

internal data class VipPurchasePaymentState(
    val status: VipPurchasePaymentStatus = VipPurchasePaymentStatus.LOGIN_REQUIRED,
    val qrContent: String? = null,
)
