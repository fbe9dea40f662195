/*
 * Shows the order list for one order type, read from the fragment arguments and passed to
 * VipOrderViewModel through its factory. The view binding exists only between onCreateView and
 * onDestroyView. Once the view is created, the fragment collects uiState in the view lifecycle
 * scope. It replaces the adapter contents only with settled states, so the previous rows stay
 * visible during a reload.
 */
package com.dalsaria.screencast.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import binding.LoadingBinding
import com.dalsaria.screencast.vip.models.VipOrderUiItem
import kotlinx.coroutines.launch

class VipOrderFragment : Fragment() {
    internal var _binding: LoadingBinding? = null
    /**
     * Reading binding before onCreateView or after onDestroyView throws IllegalStateException
     * through error().
     */
    internal val binding: LoadingBinding
        get() = _binding ?: error("ActivityVipOrderBinding is not available")
    internal val adapter = VipOrderAdapter()
    // 初始化时注入 orderType
    internal val viewModel: VipOrderViewModel by lazy {
        // A missing key gives an empty order type, but requireArguments throws if the fragment has
        // no arguments at all. Because of lazy, this first runs when the collector first reads
        // viewModel.
        val orderType = requireArguments().getString("extra_order_type").orEmpty()
        ViewModelProvider(
            this,
            VipOrderViewModel.VipOrderViewModelFactory(orderType)
        )[VipOrderViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LoadingBinding.inflate(inflater, container)

        return binding.rootView
    }

    override fun onDestroyView() {
        // Clearing the reference lets the destroyed view hierarchy be released while the fragment
        // instance lives on, for example on the back stack.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            recyclerView.apply {
                setNumColumns(1)
                adapter = this@VipOrderFragment.adapter
            }
        }
        adapter.setOnItemClickListener { _, _, position -> onOrderItemClick(adapter.getItem(position)) }
        // The view lifecycle scope cancels the collection when the view is destroyed, so states
        // are not applied to a view that is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            ObserveViewModelCoroutine()
        }
    }

    private suspend inline fun ObserveViewModelCoroutine() {
        viewModel.uiState.collect { uiState ->
            if (uiState.loading) {
                // keep the current list while loading
            } else {
                // Only a settled state replaces the list.
                adapter.setNewInstance(uiState.items.toMutableList())
            }
        }
    }


    override fun onDetach() {
        super.onDetach()
    }

    private fun onOrderItemClick(item: VipOrderUiItem) {
    }

    /** Marks the row at the grid's selected position as selected and clears the others. */
    internal fun updateSelectedBackground() {
        val grid = binding.recyclerView
        // Only attached children are visited. With selectedPosition 3, the visible row at adapter
        // position 3 is selected, and rows off screen are left untouched.
        val selected = grid.selectedPosition
        for (i in 0 until grid.childCount) {
            val child = grid.getChildAt(i)
            child.isSelected = grid.getChildAdapterPosition(child) == selected
        }
    }
}

/** Row the order list scrolls to when a list is shown. */
internal const val INITIAL_INDEX = 0
