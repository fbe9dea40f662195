/*
 * Pairs an optional title with limit values; both default to null.
 */
package com.dalsaria.screencast.user.models

data class NotVipLimitInfoResponse(
    val title: String? = null,
    val value: NotVipLimitValueResponse? = null
)
