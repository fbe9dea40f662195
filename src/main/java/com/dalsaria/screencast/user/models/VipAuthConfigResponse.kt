/*
 * Groups the VIP-related configuration entries; any entry may be null when absent.
 */
package com.dalsaria.screencast.user.models

data class VipAuthConfigResponse(
    val notVipLimitInfo: NotVipLimitInfoResponse? = null,
    val isQueryVip: VipConfigToggleResponse? = null,
    val homeVipButtonText: VipConfigToggleResponse? = null
)
