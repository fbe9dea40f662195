/*
 * Runs the VIP purchase screen: it reads its launch arguments, inflates the view binding, and
 * starts a view-lifecycle coroutine that observes the view model and drives the rendering methods
 * here. Those methods draw the payment QR code, mark and focus the selected plan, and reset the
 * scan-line animation. onStart records the entry time, marks login as pending, refreshes VIP state
 * and may refresh the payment QR. onStop reports the time spent on the page, clears the pending
 * flag and cancels the view model's jobs.
 */
package com.dalsaria.screencast.vip

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.widget.VipPurchaseChecks
import androidx.lifecycle.viewModelScope
import app.helper.QrCodeEncoder
import binding.ItemVipGoodsBinding
import binding.FragmentVipPurchaseBinding
import com.bumptech.glide.Glide
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.settings.MultiActionClickListener
import com.dalsaria.screencast.vip.models.VipGoodsItemData
import com.dalsaria.screencast.vip.models.VipPurchaseArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import analytics.EventTracker

class VipPurchaseFragment : Fragment() {
    internal val viewModel: VipPurchaseViewModel by viewModels()
    internal lateinit var args: VipPurchaseArgs
    /**
     * Set in onAttach only when no listener was set before and the host activity implements
     * VipPurchaseNavigator, and cleared in onDetach.
     */
    internal var listener: VipPurchaseNavigator? = null
    internal var _binding: FragmentVipPurchaseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * instead of returning null.
     */
    internal val binding: FragmentVipPurchaseBinding
        get() = _binding ?: error("FragmentVipPurchaseBinding is not available")
    internal var loginStatus: VipPurchaseLoginStatus = VipPurchaseLoginStatus.GUEST
    private var renderJob: Job? = null
    internal var scanLineAnimator: ObjectAnimator? = null // 动画
    /**
     * Positions in this list are the indices that selectedIndex and restoreIndex refer to.
     */
    internal val planItems = mutableListOf<ItemVipGoodsBinding>()
    internal var goodsItems: List<VipGoodsItemData> = emptyList()
    internal var selectedPlan: SelectedPlanRenderState? = null
    internal var restoreIndex = 0
    private var pageEnterTime = 0L // 页面进入时间
    /**
     * Called once focus is settled by restorePlanFocus, both when focus already sat on an
     * interactive control and after a successful request.
     */
    internal var onRestoreFocusDone: (() -> Unit)? = null // 恢复焦点完成回调
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (listener == null && context is VipPurchaseNavigator) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments bundle must hold a VipPurchaseArgs under "vip_purchase_args", or the
        // fragment fails while it is being created.
        args = requireArguments().getParcelable<VipPurchaseArgs>("vip_purchase_args")
            ?: error("VipPurchaseArgs is required")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentVipPurchaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the render job stops a pending QR bitmap from being written into views that
        // are about to go away.
        renderJob?.cancel()
        renderJob = null
        // This must run before binding is cleared, because resetScanAnimation goes through
        // binding, which throws once binding is null.
        resetScanAnimation()
        planItems.clear()
        goodsItems = emptyList()
        selectedPlan = null
        _binding = null
    }


    override fun onStart() {
        super.onStart()
        pageEnterTime = SystemClock.elapsedRealtime() // 页面显示时记录开始时间
        // The flag is set before the readiness check below, so isPaymentReady always sees
        // loginPending as true on this path.
        viewModel.loginPending = true
        Logger.info(viewModel.tag, "refreshVipOnPageVisible")
        // This runs in the view model's scope on the IO dispatcher, so it is not tied to this
        // fragment's view.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            refreshVipOnPageVisible()
        }

        val sessionState = UserManager.getState()
        if (VipPurchaseChecks.isPaymentReady(
                pageStatus = viewModel.pageStatus.value,
                loggedIn = sessionState.loggedIn,
                loginPending = viewModel.loginPending,
            ) && viewModel.paymentState.value.status != VipPurchasePaymentStatus.ACTIVE
        ) {
            // A new QR is requested only when payment is ready and the current payment is not
            // already ACTIVE, and the user's dbid may be null.
            viewModel.refreshCurrentPaymentQr(sessionState.profile?.dbid)
        }
    }

    override fun onStop() {
        // Because the time is zeroed after one report, each onStart yields at most one report; for
        // example, 65400 ms on the page is reported as "65".
        pageEnterTime.takeIf { it > 0L }?.let { startTime ->
            pageEnterTime = 0L
            val stayTime = (SystemClock.elapsedRealtime() - startTime) / 1000
            // 停留时间后端埋点
            EventTracker.getInstance().track(
                "pay_detail_time", arrayOf(
                    Pair("from", args.reportFrom),
                    Pair("stay_time", stayTime.toString())
                )
            )
        }
        viewModel.loginPending = false
        // The view model's jobs are cancelled before super.onStop, at the same point loginPending
        // is turned off.
        viewModel.cancelJobs()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 进入支付方式层后台埋点
        EventTracker.getInstance().track(
            "enter_pay",
            arrayOf(
                Pair("from", args.reportFrom),
                Pair("action", "show")
            )
        )

        binding.button.setOnClickListener(MultiActionClickListener(this, 2))
        // Because the callback is bound to viewLifecycleOwner, it is removed automatically when
        // the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, VipPurchaseBackCallback(this)
        )
        binding.llPlansContainer.onFocusChangeListener = FocusFirstChildListener()
        // The observer runs in the view lifecycle scope and is cancelled together with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            ObserveViewModelCoroutine2(this@VipPurchaseFragment).run()
        }
    }

    // 焦点是否已在可交互控件上
    internal fun hasInteractiveFocus(): Boolean {
        val binding = _binding ?: return false
        val container = binding.llPlansContainer
        val focused = container.findFocus()
        // findFocus can return a deeply nested view, but indexOfChild only matches direct children
        // of the container.
        if (focused != null && focused != container && container.indexOfChild(focused) >= 0) {
            return true
        }
        if (binding.button.hasFocus()) {
            return true
        }
        return planItems.any { it.root.hasFocus() }
    }

    // 生成并显示支付二维码
    internal fun renderQrBitmap(content: String?) {
        // Cancelling first means an older, slower encode can never overwrite a newer QR code.
        renderJob?.cancel()
        if (content.isNullOrBlank()) {
            binding.ivPayQrcode.setImageDrawable(null)
            return
        }
        renderJob = viewLifecycleOwner.lifecycleScope.launch {
            // The encode runs on the Default dispatcher at size 300, and a null result clears the
            // image.
            val bitmap = withContext(Dispatchers.Default) {
                QrCodeEncoder.createQrCode(content, 300, null)
            }
            // The view may have been torn down while the encode was running, so the binding is
            // checked again before it is touched.
            if (isAdded && _binding != null) {
                if (bitmap == null) {
                    binding.ivPayQrcode.setImageDrawable(null)
                } else {
                    binding.ivPayQrcode.setImageBitmap(bitmap)
                }
            }
        }
    }

    // 渲染选中的套餐
    internal fun renderSelectedPlan(index: Int, items: List<VipGoodsItemData>) {
        if (items.isEmpty()) {
            selectedPlan = null
            return
        }
        val size = items.size
        // An index outside the list falls back to the first plan; for example, index 5 with 3
        // items renders item 0.
        val targetIndex = if (size <= 0 || index !in 0 until size) 0 else index
        val state = SelectedPlanRenderState(targetIndex, items[targetIndex])
        // When the new state equals the current one, the method stops without redrawing anything.
        if (state == selectedPlan) {
            return
        }
        selectedPlan = state
        val item = state.item
        binding.tvSelectedPlanPrice.text = item.price ?: ""
        Glide.with(this).load(item.alipic).into(binding.alipayImage)
        Glide.with(this).load(item.wxpic).into(binding.wechatImage)
        planItems.forEachIndexed { position, plan ->
            plan.selectedIndicator.visibility =
                if (position == state.selectedIndex) View.VISIBLE else View.INVISIBLE
        }
        val target = planItems.getOrNull(state.selectedIndex) ?: return
        val focusedIndex = planItems.indexOfFirst { it.root.hasFocus() }
        // Focus moves only when another plan row holds it. When nothing interactive is focused,
        // restorePlanFocus places it instead.
        if (focusedIndex >= 0 && focusedIndex != state.selectedIndex) {
            target.root.requestFocus()
        } else if (focusedIndex == -1 && !hasInteractiveFocus()) {
            restorePlanFocus("selected plan rendered")
        }
    }

    // 在当前页面的父容器中显示子页面
    internal fun showChildFragment(fragment: Fragment, tag: String) {
        // The container is the parent of this fragment's root view. The replacement goes onto the
        // back stack under the same tag, so Back returns here.
        val containerId = (view?.parent as? View)?.id ?: View.NO_ID
        if (containerId != View.NO_ID) {
            parentFragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit()
        } else {
            Log.e("VipPurchaseFragment", "showChildFragment failed: container ID is View.NO_ID")
        }
    }

    // 恢复套餐项焦点id
    internal fun restorePlanFocus(reason: String) {
        val binding = _binding ?: return
        if (hasInteractiveFocus()) {
            Logger.info(
                "VipPurchaseFragment",
                "skip restore plan focus: $reason, interactive focus already exists"
            )
            onRestoreFocusDone?.invoke()
            return
        }
        val size = planItems.size
        var target = restoreIndex
        // A restoreIndex that is out of range, or an empty plan list, falls back to index 0.
        if (size <= 0 || target !in 0 until size) {
            target = 0
        }
        val requestSucceeded = planItems.getOrNull(target)?.root?.requestFocus() == true
        Logger.info(
            "VipPurchaseFragment",
            "restore plan focus: $reason, target=$target, success=$requestSucceeded"
        )
        if (requestSucceeded) {
            onRestoreFocusDone?.invoke()
            return
        }
        // A failed request is tried again on the next pass through group's message queue, and this
        // repeats until a request succeeds or the binding is cleared.
        binding.group.post { restorePlanFocus("deferred") }
    }

    // 重置扫描线动画
    internal fun resetScanAnimation() {
        scanLineAnimator?.cancel()
        scanLineAnimator = null
        // The scan line is moved back to its start and hidden, so a later animation starts from a
        // known position.
        binding.vPayScanLine.translationY = 0f
        binding.vPayScanLine.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
