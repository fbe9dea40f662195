/*
 * Gson-mapped order record with every field nullable and defaulting to null, so missing JSON keys
 * leave null; the aliased SerializedName binds orderno to orderNo.
 */
package com.dalsaria.screencast.vip.models

import com.google.gson.annotations.SerializedName as JsonKey

data class VipOrderItemData(
    val id: Long? = null,
    @JsonKey("orderno")
    val orderNo: String? = null,
    val gcid: String? = null,
    val gpid: String? = null,
    val title: String? = null,
    val pic: String? = null,
    @JsonKey("payPrice")
    val payPrice: Double? = null,
    val info: String? = null,
    val status: Int? = null,
    @JsonKey("crTime")
    val crTime: String? = null,
    @JsonKey("payTime")
    val payTime: String? = null
)
