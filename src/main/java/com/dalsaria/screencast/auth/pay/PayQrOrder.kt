/*
 * QR payment order carrying its order number, title, fee and URL.
 */
package com.dalsaria.screencast.auth.pay

data class PayQrOrder(
    val orderNo: String,
    val pid: String,
    val title: String,
    val totalFee: Double,
    val payUrl: String,
)
