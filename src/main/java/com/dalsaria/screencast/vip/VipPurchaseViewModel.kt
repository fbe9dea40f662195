/*
 * Holds the VIP purchase page state in mutable flows: goods data, page status, selected index and
 * payment state, which other code in the package also writes. uiState and paymentUiState combine
 * these with UserManager's session flow. The init block launches login observation and goods
 * loading in viewModelScope. refreshCurrentPaymentQr fetches a QR on the IO dispatcher and then
 * starts two follow-up jobs. cancelJobs stops all three jobs and runs on an empty QR and when the
 * model is cleared.
 */
package com.dalsaria.screencast.vip

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalsaria.screencast.auth.user.SessionState
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.vip.models.VipGoodsPageData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipPurchaseViewModel : ViewModel() {

    internal val tag = VipPurchaseViewModel::class.java.simpleName

    /**
     * Null until goods load; even when loaded, buildUiState exposes it only in the CONTENT page
     * status.
     */
    internal val goodsPageState = MutableStateFlow<VipGoodsPageData?>(null)
    internal val pageStatus = MutableStateFlow(VipPurchasePageStatus.LOADING)
    /**
     * Index into the goods items; refreshCurrentPaymentQr returns without change when it is out of
     * range.
     */
    internal val selectedIndex = MutableStateFlow(0)
    internal val paymentState = MutableStateFlow(VipPurchasePaymentState())

    /**
     * Each job is cancelled before being replaced, so at most one of each kind is active.
     */
    internal var qrRefreshJob: Job? = null
    internal var pollJob: Job? = null
    internal var orderWatchJob: Job? = null
    internal var loginPending = false

    /**
     * One buffered slot lets an emission wait while a collector is busy instead of being dropped.
     */
    val refreshRequests: MutableSharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)

    /**
     * The seed is built from current values, so readers get real state before the first combine;
     * WhileSubscribed keeps the upstream alive 5 seconds after the last collector leaves.
     */
    val uiState: StateFlow<VipPurchaseUiState> =
        combine(UserManager.userState, goodsPageState, pageStatus) { userState, goodsPage, page ->
            buildUiState(userState, goodsPage, page)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), buildUiState(UserManager.getState(), goodsPageState.value, pageStatus.value))

    val paymentUiState: StateFlow<VipPurchasePaymentUiState> =
        combine(UserManager.userState, paymentState) { userState, payment ->
            buildPaymentUiState(userState, payment)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), buildPaymentUiState(UserManager.getState(), paymentState.value))

    val selectedIndexFlow: StateFlow<Int> = selectedIndex.asStateFlow()

    val refreshRequestFlow: SharedFlow<Unit> = refreshRequests.asSharedFlow()

    init {
        Log.d(tag, ":init ")
        // The two coroutines run concurrently and end when viewModelScope is cancelled.
        viewModelScope.launch { LoginStateObserver(this@VipPurchaseViewModel).observe() }
        viewModelScope.launch { LoadGoodsListLambda(this@VipPurchaseViewModel)() }
    }

    fun onLoginRequired() {
        cancelJobs()
        paymentState.value = VipPurchasePaymentState(status = VipPurchasePaymentStatus.LOGIN_REQUIRED)
    }

    /**
     * Does nothing unless the page is CONTENT and the selected item exists; dbid is passed through
     * to the repository unchanged.
     */
    fun refreshCurrentPaymentQr(dbid: String?) {
        val currentPage = pageStatus.value
        if (currentPage != VipPurchasePageStatus.CONTENT) return

        val goodsPage = goodsPageState.value
        val items = goodsPage?.items.orEmpty()
        // Example: with 3 items and selectedIndex 5, getOrNull yields null and the payment state
        // keeps its old value.
        val selected = items.getOrNull(selectedIndex.value) ?: return

        // 轮询只在二维码真正展示后启动。
        qrRefreshJob?.cancel()
        pollJob?.cancel()
        // Set before the coroutine starts, so observers see LOADING immediately.
        paymentState.value = VipPurchasePaymentState(status = VipPurchasePaymentStatus.LOADING)

        qrRefreshJob = viewModelScope.launch {
            val qrData = withContext(Dispatchers.IO) {
                VipPaymentQrRepository.fetchPaymentQr(selected, dbid)
            }
            // A null or blank QR stops every job, including any earlier order watch, before ERROR
            // is shown.
            if (qrData == null || qrData.qrContent.isBlank()) {
                cancelJobs()
                paymentState.value = VipPurchasePaymentState(status = VipPurchasePaymentStatus.ERROR)
                return@launch
            }
            paymentState.value = VipPurchasePaymentState(
                status = VipPurchasePaymentStatus.ACTIVE,
                qrContent = qrData.qrContent,
            )

            // orderWatchJob runs pollPayStatus, while pollJob runs scheduleExpire.
            val orderNo = qrData.orderNo
            orderWatchJob?.cancel()
            orderWatchJob = viewModelScope.launch {
                pollPayStatus(orderNo)
            }
            pollJob?.cancel()
            pollJob = viewModelScope.launch {
                scheduleExpire()
            }
        }
    }

    /**
     * Cancels the jobs only; callers set paymentState themselves afterwards.
     */
    internal fun cancelJobs() {
        qrRefreshJob?.cancel()
        pollJob?.cancel()
        orderWatchJob?.cancel()
    }

    override fun onCleared() {
        cancelJobs()
    }

    /**
     * Logged-out sessions show the login button and an unknown VIP status; goods are shown only
     * in the CONTENT state, other states leave the page fields empty.
     */
    private fun buildUiState(
        sessionState: SessionState,
        cachedGoods: VipGoodsPageData?,
        pageStatus: VipPurchasePageStatus,
    ): VipPurchaseUiState {
        val isLoggedIn = sessionState.loggedIn
        val vipInfo = sessionState.vip
        // A logged-in session with no VIP info still maps to UNKNOWN.
        val vipStatus = when {
            !isLoggedIn -> VipPurchaseVipStatus.UNKNOWN
            vipInfo?.isVip == true -> VipPurchaseVipStatus.VIP
            vipInfo?.isVip == false -> VipPurchaseVipStatus.NOT_VIP
            else -> VipPurchaseVipStatus.UNKNOWN
        }
        // Example: LOADING with cached goods gives a null title and empty items.
        val goods = if (pageStatus == VipPurchasePageStatus.CONTENT) cachedGoods else null
        val profile = sessionState.profile
        // showBuyButton is true for UNKNOWN as well, so guests see it.
        return VipPurchaseUiState(
            loginStatus = if (isLoggedIn) VipPurchaseLoginStatus.LOGGED_IN else VipPurchaseLoginStatus.GUEST,
            vipStatus = vipStatus,
            showLoginButton = !isLoggedIn,
            showBuyButton = vipStatus != VipPurchaseVipStatus.VIP,
            showLoggedInHeader = isLoggedIn,
            pageStatus = pageStatus,
            nickname = profile?.nickname,
            avatarUrl = profile?.avatarUrl,
            vipExpireAt = vipInfo?.expireAt,
            vipStatusCode = vipInfo?.status,
            id = goods?.id,
            title = goods?.title,
            desc = goods?.desc,
            bg = goods?.bg,
            items = goods?.items.orEmpty(),
            btns = goods?.btns.orEmpty(),
        )
    }

    /**
     * A logged-out session always shows the login-required QR state.
     */
    private fun buildPaymentUiState(
        sessionState: SessionState,
        payment: VipPurchasePaymentState,
    ): VipPurchasePaymentUiState {
        // The login check overrides any stored payment state, so an ACTIVE QR is hidden after
        // logout.
        if (!sessionState.loggedIn) {
            return VipPurchasePaymentUiState(status = VipPurchasePaymentStatus.LOGIN_REQUIRED)
        }
        return VipPurchasePaymentUiState(status = payment.status, qrContent = payment.qrContent)
    }

}
