/*
 * Holds VIP configuration values; every field is nullable, so callers must handle absent values.
 */
package com.dalsaria.screencast.user

import app.vip.restriction.VipRuleConfig

data class VipAuthConfigResult(
    val commercialEnabled: Boolean?,
    val vipRuleConfig: VipRuleConfig?,
    val homeVipButtonText: String?,
)
