/*
 * Input for a QR request; RequestPayQrCoroutine rejects blank gpid or dbid.
 */
package com.dalsaria.screencast.auth.pay

data class PayQrRequest(
    val gpid: String,
    val dbid: String?,
    val channel: String? = null,
)
