/*
 * One list row's display text, plus the args needed to open its detail.
 */
package com.dalsaria.screencast.vip.models

data class VipOrderUiItem(
    val id: String? = null,
    val title: String,
    val payAmountText: String,
    val createTimeText: String,
    val detailText: String = "详细信息",
    val detailArgs: VipOrderDetailArgs
)
