/*
 * Default limits for free users, read through VipRestrictionManager.ruleConfig by the manager and
 * the session tracker.
 */
package app.vip.restriction

import com.dalsaria.screencast.auth.restriction.Quality

data class VipRuleConfig(
    val freeCastCountPerDay: Int = 3,
    val minCountedSessionSeconds: Long = 15L,
    val freePlayLimitMinutes: Int = 3,
    val countdownAlertThresholdSec: Long = 2 * 60L,
    val maxFreeQuality: Quality = Quality.P720,
)
