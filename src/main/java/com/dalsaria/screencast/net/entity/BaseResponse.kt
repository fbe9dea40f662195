/*
 * Wraps any API payload in a status code, message and time; data may be null.
 */
package com.dalsaria.screencast.net.entity

data class BaseResponse<T>(
    var code: Int,
    var data: T?,
    var message: String?,
    var time: Int
)
