package com.dalsaria.screencast.vip.models

/**
 * Body of the goods-list answer: page texts, background, the plans and the bottom buttons.
 */
data class VipGoodsPageData(
    val id: String?,
    val title: String?,
    val desc: String?,
    val bg: String?,
    val items: List<VipGoodsItemData>?,
    val btns: List<VipGoodsButtonData>?,
)
