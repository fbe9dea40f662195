/*
 * Callable that launches UserManager.refreshVip on UserManager's scope and returns without waiting
 * for it.
 */
package com.dalsaria.screencast.auth.user

import kotlinx.coroutines.launch

internal object InitLauncher : () -> Unit {
    override fun invoke() {
        UserManager.scope.launch { UserManager.refreshVip() }
    }
}
