package com.dalsaria.screencast.vip.models

/**
 * One plan of the goods list; selected == 1 marks the plan chosen by default.
 */
data class VipGoodsItemData(
    val id: String?,
    val title: String?,
    val subTitle: String?,
    val desc: String?,
    val price: String?,
    val pstr: String?,
    val oldPrice: String?,
    val alipic: String?,
    val wxpic: String?,
    val selected: Int?,
)
