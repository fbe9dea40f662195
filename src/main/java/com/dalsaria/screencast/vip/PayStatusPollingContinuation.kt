/*
 * Polls the payment status of one order every two seconds while the coroutine is active and the
 * view model's payment state is ACTIVE. Status 0 keeps polling and 1 means success. Any other
 * status, including a null result, cancels the jobs and sets the payment state to ERROR. On
 * success it completes the pay provider and emits on refreshRequests. It then either regenerates
 * the payment QR or cancels the order watch, depending on VipPurchaseChecks.isPaymentReady.
 */
package com.dalsaria.screencast.vip

import androidx.appcompat.widget.VipPurchaseChecks
import com.dalsaria.screencast.auth.pay.PaySdkFacade
import com.dalsaria.screencast.auth.pay.PayStatusRequest
import com.dalsaria.screencast.auth.user.UserManager
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun VipPurchaseViewModel.pollPayStatus(orderNo: String) {
    while (currentCoroutineContext().isActive
        && paymentState.value.status == VipPurchasePaymentStatus.ACTIVE
    ) {
        delay(2000L)
        // The state is checked again after the delay, because scheduleExpire can set EXPIRED
        // during the wait, and then no query is sent.
        if (!currentCoroutineContext().isActive
            || paymentState.value.status != VipPurchasePaymentStatus.ACTIVE
        ) {
            return
        }
        val result = withContext(Dispatchers.IO) {
            PaySdkFacade.queryPayStatus(PayStatusRequest(orderNo))
        }
        val statusCode = result?.status
        val action = when (statusCode) {
            0 -> VipPayStatusAction.CONTINUE_POLLING
            1 -> VipPayStatusAction.PAYMENT_SUCCESS
            else -> VipPayStatusAction.ERROR
        }
        when (action) {
            VipPayStatusAction.CONTINUE_POLLING -> Unit

            VipPayStatusAction.PAYMENT_SUCCESS -> {
                PaySdkFacade.provider.invokeCompletion()
                // If this loop runs as pollJob, cancelling it ends the polling once the coroutine
                // next sees the cancellation.
                pollJob?.cancel()
                refreshRequests.emit(Unit)
                val currentPageStatus = pageStatus.value
                val isLoggedIn = UserManager.getState().loggedIn
                val successAction =
                    if (VipPurchaseChecks.isPaymentReady(currentPageStatus, isLoggedIn, loginPending)) {
                        VipPaymentSuccessAction.FORCE_REFRESH_QR
                    } else {
                        VipPaymentSuccessAction.STOP_PAYMENT_WORK
                    }
                when (successAction) {
                    VipPaymentSuccessAction.FORCE_REFRESH_QR -> {
                        Logger.info(tag, "payment success, force refresh payment qr")
                        // The profile's dbid is passed as is and may be null when there is no
                        // profile.
                        refreshCurrentPaymentQr(UserManager.getState().profile?.dbid)
                    }

                    VipPaymentSuccessAction.STOP_PAYMENT_WORK -> {
                        orderWatchJob?.cancel()
                    }
                }
            }

            VipPayStatusAction.ERROR -> {
                cancelJobs()
                // The new state gives only the status, so the QR content is not carried over,
                // unlike the expired state.
                paymentState.value = VipPurchasePaymentState(
                    status = VipPurchasePaymentStatus.ERROR,
                )
            }
        }
    }
}
