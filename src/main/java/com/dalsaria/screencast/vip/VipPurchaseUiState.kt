/*
 * Holds what the VIP purchase screen renders: the login and VIP status, which buttons and header
 * to show, the user's profile, the page's id, title, description and background, and the goods
 * items and buttons.
 */
package com.dalsaria.screencast.vip

import com.dalsaria.screencast.vip.models.VipGoodsButtonData
import com.dalsaria.screencast.vip.models.VipGoodsItemData

data class VipPurchaseUiState(
    val loginStatus: VipPurchaseLoginStatus,
    val vipStatus: VipPurchaseVipStatus,
    val showLoginButton: Boolean,
    val showBuyButton: Boolean,
    val showLoggedInHeader: Boolean,
    val pageStatus: VipPurchasePageStatus,
    val nickname: String?,
    val avatarUrl: String?,
    val vipExpireAt: Long?,
    val vipStatusCode: Int?,
    val id: String?,
    val title: String?,
    val desc: String?,
    val bg: String?,
    val items: List<VipGoodsItemData>,
    val btns: List<VipGoodsButtonData>
)
