/*
 * Waits five minutes, then marks a still-ACTIVE payment as EXPIRED, cancels the order watch and
 * keeps the current QR content.
 */
package com.dalsaria.screencast.vip

import kotlinx.coroutines.delay

internal suspend fun VipPurchaseViewModel.scheduleExpire() {
    delay(300_000L)
    if (paymentState.value.status == VipPurchasePaymentStatus.ACTIVE) {
        orderWatchJob?.cancel()
        paymentState.value = VipPurchasePaymentState(
            status = VipPurchasePaymentStatus.EXPIRED,
            qrContent = paymentState.value.qrContent,
        )
    }
}
