/*
 * Holds two optional integer limits, num and timeLimit, both defaulting to null.
 */
package com.dalsaria.screencast.user.models

data class NotVipLimitValueResponse(
    val num: Int? = null,
    val timeLimit: Int? = null
)
