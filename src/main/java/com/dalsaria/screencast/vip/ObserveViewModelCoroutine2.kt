/*
 * Keeps the VIP purchase screen in step with its view model while the fragment's view is at least
 * STARTED, by collecting four flows at once. `run` starts a fresh set of collectors each time that
 * state is reached, and they are cancelled when the view drops below it. Each collector writes
 * straight into the fragment's binding and fields. They share the fragment's `restoreIndex`,
 * `goodsItems` and `planItems`: the page-state collector builds the plan rows and stores the list,
 * while the selected-index collector updates `restoreIndex` and renders against whatever list is
 * stored at that moment.
 */
package com.dalsaria.screencast.vip

import android.graphics.Paint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import binding.ItemVipGoodsBinding
import com.bumptech.glide.Glide
import com.dalsaria.screencast.applist.ActivityClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Entry point for the observers; `run` suspends its caller until the view lifecycle is destroyed,
 * because `repeatOnLifecycle` only returns then.
 */
@Suppress("unused")
class ObserveViewModelCoroutine2(private val fragment: VipPurchaseFragment) {
    /**
     * The block's scope is cancelled on each stop, so the four child coroutines launched inside it
     * end together and are launched again, with new collectors, on the next start.
     */
    suspend fun run() = fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        LaunchObserversCoroutine(fragment).run(this)
    }

    class LaunchObserversCoroutine(private val fragment: VipPurchaseFragment) {
        /**
         * The four collections run concurrently on the same scope, so no order between their
         * emissions is guaranteed by launch order.
         */
        fun run(scope: CoroutineScope) {
            scope.launch { CollectPurchaseStateCoroutine(fragment).run() }
            scope.launch { CollectPaymentStatusCoroutine(fragment).run() }
            scope.launch { CollectSelectedIndexCoroutine(fragment).run() }
            scope.launch { CollectPaymentSuccessCoroutine(fragment).run() }
        }

        class CollectPurchaseStateCoroutine(private val fragment: VipPurchaseFragment) {
            /**
             * The `Nothing` return type means this collect never completes normally; it ends only
             * by cancellation or an exception.
             */
            suspend fun run(): Nothing = fragment.viewModel.uiState.collect(PurchaseStateCollector(fragment))

            class PurchaseStateCollector(private val fragment: VipPurchaseFragment) :
                FlowCollector<VipPurchaseUiState> {
                // At most one of the content, loading and error groups is visible, because each
                // tests `pageStatus` against a different value; any other status hides all three.
                override suspend fun emit(value: VipPurchaseUiState): Unit = fragment.run {
                    loginStatus = value.loginStatus
                    val showContent = value.pageStatus == VipPurchasePageStatus.CONTENT
                    binding.groupVipPurchaseContent.isVisible = showContent
                    binding.flVipLoadingState.isVisible =
                        value.pageStatus == VipPurchasePageStatus.LOADING
                    binding.llVipErrorState.isVisible =
                        value.pageStatus == VipPurchasePageStatus.ERROR
                    if (!showContent) {
                        resetScanAnimation()
                    }
                    // Header, plans and buttons are refreshed only for CONTENT; in the other
                    // states the old views stay in place, just hidden.
                    if (value.pageStatus == VipPurchasePageStatus.CONTENT) {
                        binding.btnVipPurchaseLogin.isVisible = value.showLoginButton
                        binding.llVipUserInfo.isVisible = value.showLoggedInHeader
                        binding.tvVipDesc.text = value.desc ?: getString(R.string.vip_desc)
                        if (value.showLoggedInHeader) {
                            // Surrounding whitespace is trimmed, and a null or blank nickname
                            // falls back to the default name.
                            binding.tvUserNickname.text =
                                value.nickname?.trim()?.takeIf { it.isNotBlank() }
                                    ?: getString(R.string.user_info_default_name)
                            // Status 1 with an expiry time shows that time formatted as
                            // year-month-day in the device locale. Status 1 without one shows the
                            // plain VIP text, 2 shows expired, and any other code shows non-VIP.
                            val expireText = when (value.vipStatusCode) {
                                1 -> value.vipExpireAt?.let { mills ->
                                    val dateText = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                        .format(Date(mills))
                                    getString(R.string.vip_expire_prefix, dateText)
                                } ?: getString(R.string.vip_status_vip)

                                2 -> getString(R.string.vip_status_expired)
                                else -> getString(R.string.vip_status_non_vip)
                            }
                            binding.tvVipExpire.text = expireText
                            // Glide shows the default avatar while loading and again if the load
                            // fails.
                            Glide.with(this)
                                .load(value.avatarUrl)
                                .placeholder(R.drawable.ic_vip_default_avatar)
                                .error(R.drawable.ic_vip_default_avatar)
                                .into(binding.ivAvatar)
                        }
                        // An empty list tears down the rows, the price text and both cover images.
                        // It also clears `goodsItems`, so the next non-empty list always differs
                        // and is rebuilt.
                        if (value.items.isEmpty()) {
                            binding.llPlansContainer.removeAllViews()
                            planItems.clear()
                            goodsItems = emptyList()
                            selectedPlan = null
                            binding.tvSelectedPlanPrice.text = ""
                            Glide.with(this).clear(binding.ivCover)
                            Glide.with(this).clear(binding.ivCoverBlur)
                            binding.ivCover.setImageDrawable(null)
                            binding.ivCoverBlur.setImageDrawable(null)
                        } else if (goodsItems != value.items) {
                            binding.llPlansContainer.removeAllViews()
                            planItems.clear()
                            goodsItems = emptyList()
                            selectedPlan = null
                            val inflater = LayoutInflater.from(requireContext())
                            val priceTag = getString(R.string.vip_price_unit)
                            // 10 dp converted to pixels for the current density; for example, at
                            // density 2.0 this gives 20 px.
                            val spacing = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                10f,
                                resources.displayMetrics,
                            ).toInt()
                            // Inflating with attachToRoot false still uses the container to build
                            // `LinearLayout.LayoutParams`, which the cast in the margin step below
                            // relies on.
                            value.items.forEachIndexed { index, item ->
                                val rootView = inflater.inflate(
                                    R.layout.item_vip_goods,
                                    binding.llPlansContainer,
                                    false,
                                ) as ConstraintLayout
                                val itemBinding = ItemVipGoodsBinding.bind(rootView)
                                val isLast = index == value.items.lastIndex
                                itemBinding.tvVipDesc.text =
                                    item.title?.takeIf { it.isNotBlank() }.orEmpty()
                                // `pstr` is used only when `price` is null; a blank but non-null
                                // price is shown as it is.
                                itemBinding.tvPrice.text = item.price ?: item.pstr.orEmpty()
                                itemBinding.tvOriginalPrice.text = getString(
                                    R.string.price_format,
                                    priceTag,
                                    item.oldPrice.orEmpty(),
                                )
                                // OR adds strike-through while keeping the flags already set on
                                // the paint.
                                itemBinding.tvOriginalPrice.paintFlags =
                                    itemBinding.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                // Prefers `desc`, then `subTitle`, skipping null or blank values,
                                // and ends with empty text.
                                itemBinding.tvSubTitle.text = item.desc?.takeIf { it.isNotBlank() }
                                    ?: item.subTitle?.takeIf { it.isNotBlank() }
                                    ?: ""
                                // Each row needs a real id so the down-focus step below can point
                                // a row at itself.
                                rootView.id = View.generateViewId()
                                if (index == 0) {
                                    // Pressing up from the first plan moves focus to the avatar.
                                    rootView.nextFocusUpId = R.id.iv_vip_avatar
                                }
                                rootView.setOnFocusChangeListener(
                                    VipGoodsFocusChangeListener(
                                        fragment,
                                        index
                                    )
                                )
                                rootView.setOnClickListener(ActivityClickListener(fragment, 5))
                                rootView.setOnKeyListener(
                                    VipPurchaseKeyListener(
                                        index,
                                        value.items.lastIndex,
                                        fragment
                                    )
                                )
                                val params =
                                    (rootView.layoutParams as LinearLayout.LayoutParams).apply {
                                        // Spacing goes only between rows, so the first row has no
                                        // top margin.
                                        if (index > 0) {
                                            topMargin = spacing
                                        }
                                    }
                                binding.llPlansContainer.addView(rootView, params)
                                planItems.add(itemBinding)
                            }
                            // A copy of the list is stored for the equality check on the next
                            // emission.
                            goodsItems = value.items.map { it.copy() }
                        }
                        // The selection is rendered on every CONTENT emission, even when the rows
                        // were not rebuilt, using the index last recorded by the selected-index
                        // collector.
                        renderSelectedPlan(restoreIndex, value.items)
                        // Unlike the plan rows, the bottom buttons are removed and rebuilt on
                        // every CONTENT emission.
                        binding.llBottomButtons.removeAllViews()
                        val buttonSpacing = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            10f,
                            resources.displayMetrics,
                        ).toInt()
                        value.btns.forEachIndexed { index, button ->
                            val title = button.title
                            // Entries with a null title produce no button.
                            if (title != null) {
                                val view = LayoutInflater.from(requireContext()).inflate(
                                    R.layout.item_vip_bottom_button,
                                    binding.llBottomButtons,
                                    false,
                                ) as Button
                                view.id = View.generateViewId()
                                view.text = title
                                view.setOnKeyListener(BottomButtonDownKeyListener())
                                view.setOnClickListener(VipGoodsButtonClickListener(button, fragment))
                                val params =
                                    (view.layoutParams as LinearLayout.LayoutParams).apply {
                                        if (index > 0) {
                                            marginStart = buttonSpacing
                                        }
                                    }
                                binding.llBottomButtons.addView(view, params)
                            }
                        }
                        // Gives `NO_ID` when no button was added.
                        val firstBottomButtonId = binding.llBottomButtons.getChildAt(0)?.id ?: View.NO_ID
                        // Each plan row's down target is set from the action chosen by its
                        // position and the number of buttons: the first button, the row itself, or
                        // the system's own focus search.
                        planItems.forEachIndexed { index, itemBinding ->
                            itemBinding.root.nextFocusDownId =
                                when (
                                    resolvePlanDownFocusAction(
                                        position = index,
                                        lastPosition = planItems.lastIndex,
                                        bottomButtonCount = binding.llBottomButtons.childCount,
                                    )
                                ) {
                                    PlanDownFocusAction.MOVE_TO_BOTTOM_BUTTON -> firstBottomButtonId
                                    // Pointing a row at its own id keeps focus on it when down is
                                    // pressed.
                                    PlanDownFocusAction.KEEP_CURRENT -> itemBinding.root.id
                                    // `NO_ID` leaves the choice of next view to Android's default
                                    // focus search.
                                    PlanDownFocusAction.DEFER_TO_SYSTEM -> View.NO_ID
                                }
                        }
                        // Focus is restored last, after the rows, buttons and focus links all
                        // exist.
                        restorePlanFocus("ui state rendered")
                    }
                }
            }
        }

        class CollectPaymentStatusCoroutine(private val fragment: VipPurchaseFragment) {
            suspend fun run(): Nothing =
                fragment.viewModel.paymentUiState.collect(PaymentStatusCollector(fragment))

            class PaymentStatusCollector(private val fragment: VipPurchaseFragment) :
                FlowCollector<VipPurchasePaymentUiState> {
                override suspend fun emit(value: VipPurchasePaymentUiState): Unit = fragment.run {
                    // As an expression, this `when` must cover every status, so a new status value
                    // will not compile until it is handled here.
                    val renderPolicy = when (value.status) {
                        VipPurchasePaymentStatus.LOADING -> VipPurchaseQrStateRenderPolicy(
                            true,
                            true,
                            false,
                            false,
                        )

                        VipPurchasePaymentStatus.ACTIVE -> VipPurchaseQrStateRenderPolicy(
                            false,
                            false,
                            false,
                            true,
                        )

                        VipPurchasePaymentStatus.LOGIN_REQUIRED,
                        VipPurchasePaymentStatus.EXPIRED,
                        VipPurchasePaymentStatus.ERROR -> VipPurchaseQrStateRenderPolicy(
                            true,
                            false,
                            true,
                            false,
                        )
                    }
                    // The four visibility flags come straight from the chosen policy, so changing
                    // a policy's arguments changes what the QR area shows.
                    binding.llPayQrcodeState.isVisible = renderPolicy.showStateOverlay
                    binding.pbPayQrcodeState.isVisible = renderPolicy.showProgress
                    binding.ivPayQrcodeState.isVisible = renderPolicy.showIllustration
                    binding.ivPayQrcode.isVisible = renderPolicy.showQrCode
                    val qrCodeUrl = value.qrContent
                    // ACTIVE is the only state that leaves the status text unchanged and the only
                    // one that starts the scan line. Every other state stops the scan animation.
                    when (value.status) {
                        VipPurchasePaymentStatus.LOADING -> {
                            binding.tvPayStatus.text = getString(R.string.vip_qr_loading)
                            binding.ivPayQrcode.setImageDrawable(null)
                            resetScanAnimation()
                        }

                        VipPurchasePaymentStatus.ACTIVE -> {
                            renderQrBitmap(qrCodeUrl)
                            // Posting queues the scan-line start on the container's message queue,
                            // so it runs after this emission instead of inside it.
                            binding.flPayQrcode.post(PayScanLineStarter(fragment))
                        }

                        VipPurchasePaymentStatus.LOGIN_REQUIRED -> {
                            binding.tvPayStatus.text = getString(R.string.vip_qr_login_required)
                            binding.ivPayQrcode.setImageDrawable(null)
                            resetScanAnimation()
                        }

                        VipPurchasePaymentStatus.EXPIRED -> {
                            binding.tvPayStatus.text = getString(R.string.vip_qr_expired)
                            // An expired code is drawn again even though its scan animation is
                            // stopped.
                            renderQrBitmap(qrCodeUrl)
                            resetScanAnimation()
                        }

                        VipPurchasePaymentStatus.ERROR -> {
                            binding.tvPayStatus.text = getString(R.string.vip_qr_error)
                            binding.ivPayQrcode.setImageDrawable(null)
                            resetScanAnimation()
                        }
                    }
                }
            }
        }

        class CollectSelectedIndexCoroutine(private val fragment: VipPurchaseFragment) {
            suspend fun run(): Nothing =
                fragment.viewModel.selectedIndexFlow.collect(SelectedIndexCollector(fragment))

            class SelectedIndexCollector(private val fragment: VipPurchaseFragment) :
                FlowCollector<Int> {
                // The index is stored before rendering so that a later page-state render selects
                // the same plan. Rendering uses the stored `goodsItems`, which is empty until the
                // rows exist.
                override suspend fun emit(value: Int) {
                    fragment.restoreIndex = value
                    fragment.renderSelectedPlan(value, fragment.goodsItems)
                }
            }
        }

        class CollectPaymentSuccessCoroutine(private val fragment: VipPurchaseFragment) {
            suspend fun run(): Nothing =
                fragment.viewModel.refreshRequestFlow.collect(PaymentSuccessCollector(fragment))

            class PaymentSuccessCollector(private val fragment: VipPurchaseFragment) :
                FlowCollector<Unit> {
                override suspend fun emit(value: Unit) {
                    // `parentFragmentManager` throws when the fragment is not attached to a
                    // manager, so the dialog step is skipped in that case.
                    if (!fragment.isAdded) return
                    val fm = fragment.parentFragmentManager
                    // The fixed tag lets a dialog that is already showing be found, so repeated
                    // refresh events do not stack several success dialogs.
                    val dialog = fm.findFragmentByTag("VipPurchasePaymentSuccessDialog")
                    // A new dialog is shown when none is found under the tag, or when the one
                    // found is not a visible success dialog.
                    if (dialog is VipPaySuccessDialogFragment && dialog.isVisible) return
                    VipPaySuccessDialogFragment().show(
                        fm,
                        "VipPurchasePaymentSuccessDialog",
                    )
                }
            }
        }
    }
}
