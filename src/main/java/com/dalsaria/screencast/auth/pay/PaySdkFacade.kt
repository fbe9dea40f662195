package com.dalsaria.screencast.auth.pay

import android.util.Log

object PaySdkFacade {
    private val TAG = PaySdkFacade::class.java.simpleName

    /**
     * Mutable so a real provider can replace the stub; every query goes to the current value.
     */
    var provider: PayProvider = StubPayProvider()

    /**
     * Returns whatever the provider returns, including null, after logging it.
     */
    suspend fun queryPayStatus(request: PayStatusRequest): PayOrderStatus? {
        Log.d(TAG, "queryPayStatus: ")

        val status = provider.queryPayStatus(request)
        Log.d(TAG, "queryPayStatus: queryPayStatus:" + status)
        return status
    }
}
