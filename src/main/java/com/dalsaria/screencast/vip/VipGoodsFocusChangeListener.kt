/*
 * Focus listener for one goods item. When the item gains focus, it becomes the selected index in
 * the fragment's view model, and then either the payment QR is refreshed or a login is requested.
 * Nothing happens on focus loss, a detached fragment, a page not in CONTENT state, an out-of-range
 * index or an already selected item.
 */
package com.dalsaria.screencast.vip

import android.view.View
import androidx.appcompat.widget.VipPurchaseChecks
import com.dalsaria.screencast.auth.user.UserManager

internal class VipGoodsFocusChangeListener(
    private val fragment: VipPurchaseFragment,
    private val itemIndex: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(
        v: View?,
        hasFocus: Boolean
    ) {
        if (!hasFocus || fragment._binding == null || !fragment.isAdded) {
            return
        }
        val viewModel = fragment.viewModel
        val currentPageStatus = viewModel.pageStatus.value
        if (currentPageStatus != VipPurchasePageStatus.CONTENT) {
            return
        }

        val items = viewModel.goodsPageState.value?.items.orEmpty()
        if (itemIndex !in items.indices) {
            return
        }
        // Skipping an unchanged selection avoids fetching the QR again when focus returns to the
        // same item.
        if (viewModel.selectedIndex.value == itemIndex) {
            return
        }

        viewModel.selectedIndex.value = itemIndex
        val loginState = UserManager.getState()
        // Readiness combines page status, the UserManager login flag and the view model's
        // loginPending. When ready, the QR is refreshed for the profile's dbid.
        val isLoggedIn = VipPurchaseChecks.isPaymentReady(
            viewModel.pageStatus.value,
            loginState.loggedIn,
            viewModel.loginPending
        )
        if (isLoggedIn) {
            viewModel.refreshCurrentPaymentQr(dbid = loginState.profile?.dbid)
        } else {
            viewModel.onLoginRequired()
        }
    }
}
