/*
 * Pairs a selected plan's position with its goods item for rendering.
 */
package com.dalsaria.screencast.vip

import com.dalsaria.screencast.vip.models.VipGoodsItemData

internal data class SelectedPlanRenderState(
    val selectedIndex: Int,
    val item: VipGoodsItemData,
)
