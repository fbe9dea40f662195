/*
 * Models the VIP page as idle or loaded; Success may still carry null page data.
 */
package com.dalsaria.screencast.user

import com.dalsaria.screencast.vip.models.VipGoodsPageData

sealed class VipPageState {
    object Idle : VipPageState()
    data class Success(val pageData: VipGoodsPageData?) : VipPageState()
}
