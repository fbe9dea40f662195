/*
 * Watches the logged-in flag of the user state and, on each later change, either refreshes the
 * payment QR code through the view model or tells it that login is required. The choice comes from
 * VipPurchaseChecks, given the page status, the new flag and the pending-login flag. observe()
 * suspends for as long as the collection runs.
 */
package com.dalsaria.screencast.vip

import androidx.appcompat.widget.VipPurchaseChecks
import com.dalsaria.screencast.auth.user.UserManager
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map

class LoginStateObserver(
    private val viewModel: VipPurchaseViewModel,
) {
    suspend fun observe() {
        UserManager.userState
            .map { it.loggedIn }
            .distinctUntilChanged()
            // Ignore the current state; only react to later login changes.
            .drop(1)
            .collect { isLoggedIn ->
                if (VipPurchaseChecks.isPaymentReady(
                        pageStatus = viewModel.pageStatus.value,
                        loggedIn = isLoggedIn,
                        loginPending = viewModel.loginPending,
                    )
                ) {
                    // The dbid is read from UserManager at the moment of the change and is null
                    // when no profile is loaded.
                    viewModel.refreshCurrentPaymentQr(dbid = UserManager.getState().profile?.dbid)
                } else {
                    viewModel.onLoginRequired()
                }
            }
    }
}
