/*
 * Nullable holder for an order's numeric status and its display text.
 */
package com.dalsaria.screencast.auth.pay.models

internal data class PayOrderStatusResponseData(
    val status: Int?,
    val statusText: String?
)
