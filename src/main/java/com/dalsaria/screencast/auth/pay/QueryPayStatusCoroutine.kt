/*
 * Looks up an order's payment status through the provider's user manager and parser, returning
 * null when the order number is null or blank or when the request or parsing throws.
 */
package com.dalsaria.screencast.auth.pay

class QueryPayStatusCoroutine(
    private val request: PayStatusRequest,
    private val provider: RemotePayProvider,
) {
    suspend operator fun invoke(): PayOrderStatus? {
        val orderNo = request.orderNo
        if (orderNo.isNullOrBlank()) {
            RemotePayProvider.logFailure("queryPayStatus skipped: orderNo missing")
            return null
        }
        return try {
            val res = provider.userManager.getPayStatus(orderNo).execute()
            provider.parsePayStatus(res)
        } catch (t: Throwable) {
            provider.logError("queryPayStatus exception", t)
            null
        }
    }
}
