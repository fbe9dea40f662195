/*
 * Suspend extension on CoroutineScope that calls only
 * OfficialVipAuthConfigHelper.fetchAuthConfig().
 */
package com.dalsaria.screencast.applist

import com.dalsaria.screencast.user.OfficialVipAuthConfigHelper
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.fetchOfficialVipAuthConfigIfNeededSuspend() {
    OfficialVipAuthConfigHelper.fetchAuthConfig()
}
