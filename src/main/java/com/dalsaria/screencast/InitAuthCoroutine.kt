/*
 * Suspending wrapper that fetches the official VIP auth config on each invocation.
 */
package com.dalsaria.screencast

import com.dalsaria.screencast.user.OfficialVipAuthConfigHelper

class InitAuthCoroutine {

    suspend operator fun invoke() {
        OfficialVipAuthConfigHelper.fetchAuthConfig()
    }
}
