package com.dalsaria.screencast.vip

import com.dalsaria.screencast.auth.user.UserManager
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map

class LoginStateObserver(
    private val viewModel: VipPurchaseViewModel,
) {
    suspend fun observe() {
        // Only changes of the logged-in flag are handled, and the value present at subscription is
        // skipped.
        UserManager.userState
            .map { it.loggedIn }
            .distinctUntilChanged()
            // Ignore the current state; only react to later login changes.
            .drop(1)
            .collect { isLoggedIn ->
                if (shouldRefreshQrAfterLogin(
                        pageStatus = viewModel.pageStatus.value,
                        isLoggedIn = isLoggedIn,
                        loginPending = viewModel.loginPending,
                    )
                ) {
                    viewModel.refreshCurrentPaymentQr(currentUserId = UserManager.getState().profile?.dbid)
                } else {
                    viewModel.onLoginRequired()
                }
            }
    }
}
