/*
 * Requests a payment QR order via the provider's user manager after checking channel, dbid and
 * gpid, returning null on any missing value or thrown error.
 */
package com.dalsaria.screencast.auth.pay

class RequestPayQrCoroutine(
    private val request: PayQrRequest,
    private val provider: RemotePayProvider,
) {
    suspend operator fun invoke(): PayQrOrder? {
        // 请求未指定渠道时取配置 extras 中的 "channel"
        val channel = request.channel ?: provider.listener?.extras?.get("channel")
        // A null dbid returns without logging, unlike blank values.
        val dbid = request.dbid ?: return null
        if (channel.isNullOrBlank() || dbid.isBlank() || request.gpid.isBlank()) {
            RemotePayProvider.logFailure("requestPayQr skipped: channel/dbid/gpid missing")
            return null
        }
        return try {
            val res = provider.userManager.getPayQrcode(channel, dbid, request.gpid).execute()
            provider.parsePayQr(res)
        } catch (t: Throwable) {
            provider.logError("requestPayQr exception", t)
            null
        }
    }
}
