/*
 * Exposes payment status and QR requests as suspend calls over a replaceable provider. Each call
 * passes the current continuation to the provider, which either returns the result directly or
 * suspends and resumes it later.
 */
package com.dalsaria.screencast.auth.pay

import android.util.Log
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object PaySdkFacade {
    private val TAG = PaySdkFacade::class.java.simpleName

    /**
     * Assign before calling; each call reads the current value.
     */
    var provider: PayProvider = StubPayProvider()

    suspend fun queryPayStatus(request: PayStatusRequest): PayOrderStatus? {
        Log.d(TAG, "queryPayStatus: ")

        val status = suspendCoroutineUninterceptedOrReturn<PayOrderStatus?> { provider.queryPayStatus(request, it) }
        Log.d(TAG, "queryPayStatus: queryPayStatus:" + status)
        return status
    }

    /**
     * Asks the provider for a payment QR order; null when the provider has none.
     */
    suspend fun requestPayQr(request: PayQrRequest): PayQrOrder? {
        Log.d(TAG, "requestPayQr: ")
        return suspendCoroutineUninterceptedOrReturn { provider.requestPayQr(request, it) }
    }
}
