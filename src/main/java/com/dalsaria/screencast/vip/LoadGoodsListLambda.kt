/*
 * Loads the VIP goods page on the IO dispatcher and reduces every outcome to a VipPageState,
 * either Success or Idle. It then writes the result into the view model's goodsPageState,
 * pageStatus and selectedIndex. On success it either refreshes the payment QR or asks for login.
 * On failure it shows the error state and also asks for login.
 */
package com.dalsaria.screencast.vip

import android.util.Log
import androidx.appcompat.widget.VipPurchaseChecks
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.user.VipPageState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadGoodsListLambda(private val viewModel: VipPurchaseViewModel) {

    suspend operator fun invoke() {
        // LOADING is set before the suspend point, so the page shows loading while the request
        // runs.
        viewModel.pageStatus.value = VipPurchasePageStatus.LOADING

        // An HTTP error, a body code other than 0 or 200, or any Throwable all become Idle. The
        // caller cannot tell these apart; the cause is only in the log.
        val pageState: VipPageState = withContext(Dispatchers.IO) {
            try {
                val response = VipApi.service.getGoodsPage()
                if (!response.isSuccessful) {
                    Log.w("VipGoodsRepository", "fetchGoodsPage failed: http ${response.raw().code}")
                    VipPageState.Idle
                } else {
                    val body = response.body()
                    when {
                        // A missing body still counts as success. The page then shows CONTENT with
                        // no items, and selectedIndex becomes 0.
                        body == null -> VipPageState.Success(null)
                        body.code == 0 || body.code == 200 -> VipPageState.Success(body.data)
                        else -> {
                            Log.w("VipGoodsRepository", "fetchGoodsPage failed: code=${body.code}, message=${body.message}")
                            VipPageState.Idle
                        }
                    }
                }
            } catch (t: Throwable) {
                Log.e("VipGoodsRepository", "fetchGoodsPage exception", t)
                VipPageState.Idle
            }
        }

        when (pageState) {
            is VipPageState.Success -> {
                viewModel.goodsPageState.value = pageState.pageData
                // CONTENT must be set before the readiness check below, because isPaymentReady
                // reads pageStatus.value.
                viewModel.pageStatus.value = VipPurchasePageStatus.CONTENT
                // Falls back to the first item when no item is marked as selected.
                val defaultIndex = pageState.pageData?.items.orEmpty()
                    .indexOfFirst { it.selected == 1 }
                    .takeIf { it >= 0 }
                    ?: 0
                viewModel.selectedIndex.value = defaultIndex

                // The user state is read once here. Its dbid, which may be null, is what goes to
                // the QR refresh.
                val userState = UserManager.getState()
                if (VipPurchaseChecks.isPaymentReady(viewModel.pageStatus.value, userState.loggedIn, viewModel.loginPending)) {
                    viewModel.refreshCurrentPaymentQr(userState.profile?.dbid)
                } else {
                    viewModel.onLoginRequired()
                }
            }
            // On failure the stale goods and selection are cleared, so no earlier page stays on
            // screen beside ERROR.
            VipPageState.Idle -> {
                viewModel.goodsPageState.value = null
                viewModel.selectedIndex.value = 0
                viewModel.pageStatus.value = VipPurchasePageStatus.ERROR
                viewModel.onLoginRequired()
            }
        }
    }
}
