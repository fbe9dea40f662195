/*
 * Shows VIP orders in a one-column list. The order type comes from the launching intent and goes
 * to the view model factory. Item clicks go to VipOrderItemClickListener, and
 * VipOrderObserveViewModelLambda runs in a coroutine tied to the activity's lifecycle.
 */
package com.dalsaria.screencast.vip

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import binding.LoadingBinding
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import kotlinx.coroutines.launch

class VipOrderActivity : BaseAutoAdaptActivity() {
    internal val tag = "VipOrderActivity"
    internal lateinit var binding: LoadingBinding
    internal val adapter = VipOrderAdapter()
    /**
     * Created lazily on first access, once the intent can be read. ViewModelProvider returns the
     * same instance across configuration changes.
     */
    internal val viewModel: VipOrderViewModel by lazy {
        // A missing extra becomes an empty string, so the factory never receives null.
        val orderType = intent.getStringExtra("extra_order_type").orEmpty()
        ViewModelProvider(
            this,
            VipOrderViewModel.VipOrderViewModelFactory(orderType),
        ).get(VipOrderViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        wakeLockEnabled = false
        super.onCreate(savedInstanceState)
        binding = LoadingBinding.inflate(layoutInflater, null)
        setContentView(binding.rootView)
        with(binding.recyclerView) {
            setNumColumns(1)
            // The qualified this is needed because inside with, a plain adapter would refer to the
            // list's own adapter property.
            adapter = this@VipOrderActivity.adapter
        }
        adapter.setOnItemClickListener(VipOrderItemClickListener(this))
        lifecycleScope.launch {
            VipOrderObserveViewModelLambda()
        }
    }

    override fun getWakeLockTag(): String? = tag

    override fun shouldShowHelpTips(): Boolean = false
}
