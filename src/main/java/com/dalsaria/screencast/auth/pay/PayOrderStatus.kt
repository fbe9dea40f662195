/*
 * Payment order status code plus optional text, produced by status queries.
 */
package com.dalsaria.screencast.auth.pay

data class PayOrderStatus(
    val status: Int,
    val statusText: String?,
)
