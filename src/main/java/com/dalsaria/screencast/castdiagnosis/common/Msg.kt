/*
 * Message envelope matching the JSON shape noted below, with an optional method.
 */
package com.dalsaria.screencast.castdiagnosis.common

import androidx.annotation.Keep

// { "code": 0,"errorMsg": "","msgType": 0,"data": ""}
@Keep
data class Msg(
    val errorMsg: String?,
    val data: String?,
    val code: Int = 0,
    val msgType: Int = 0,
    val method: String? = null,
) {

    companion object {
        /**
         * Emits code -1, an empty errorMsg and the given msgType, with no data field.
         */
        fun buildErrorJson(major: Int): String {
            return """{"code": -1,"errorMsg": "","msgType": $major}"""
        }

    }

}
