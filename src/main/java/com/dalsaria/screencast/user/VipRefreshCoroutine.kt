/*
 * Exposes UserManager.refreshVip as a suspend method for callers running in a coroutine.
 */
package com.dalsaria.screencast.user

import com.dalsaria.screencast.auth.user.UserManager

class VipRefreshCoroutine {

    suspend fun refreshVipOnEnter() {
        UserManager.refreshVip()
    }
}
