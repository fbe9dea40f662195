/*
 * Pairs an item and order number with its payment QR content.
 */
package com.dalsaria.screencast.vip.models

data class VipPaymentQrData(
    val itemId: String,
    val orderNo: String,
    val qrContent: String
)
