/*
 * One page of orders with paging counters, all of them optional.
 */
package com.dalsaria.screencast.vip.models

data class VipOrderPageData(
    val total: Int? = null,
    val totalPage: Int? = null,
    val nowPage: Int? = null,
    val list: List<VipOrderItemData> = emptyList()
)
