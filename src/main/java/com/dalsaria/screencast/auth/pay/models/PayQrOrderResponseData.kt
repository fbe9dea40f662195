/*
 * Nullable fields for a QR payment order: its order number, pid, title, total fee and payment URL.
 */
package com.dalsaria.screencast.auth.pay.models

internal data class PayQrOrderResponseData(
    val orderno: String?,
    val pid: String?,
    val title: String?,
    val totalFee: Double?,
    val payUrl: String?
)
