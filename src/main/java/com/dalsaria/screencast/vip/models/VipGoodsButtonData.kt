package com.dalsaria.screencast.vip.models

import com.dalsaria.screencast.message.models.JumpConfigDto

/**
 * A bottom button of the purchase page; jumpConfig is handed to JumpRouter.parse.
 */
data class VipGoodsButtonData(
    val title: String?,
    val jumpConfig: JumpConfigDto?,
)
