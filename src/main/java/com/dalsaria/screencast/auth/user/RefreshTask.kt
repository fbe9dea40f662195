/*
 * Suspending task that ignores its receiver scope and runs UserManager.syncUserInfo.
 */
package com.dalsaria.screencast.auth.user

import kotlinx.coroutines.CoroutineScope

internal object RefreshTask : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        UserManager.syncUserInfo()
    }
}
