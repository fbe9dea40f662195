/*
 * Optional string key-value extras for payment setup, null by default.
 */
package com.dalsaria.screencast.auth.pay

data class PayConfig(
    val extras: Map<String, String>? = null,
)
