/*
 * Renders each emitted order UI state onto the activity's views. The progress bar shows while
 * loading, the empty text shows only after loading finishes with no items, and the list shows
 * whenever items exist.
 */
package com.dalsaria.screencast.vip

import android.view.View
import com.dalsaria.screencast.vip.models.VipOrderUiState
import kotlinx.coroutines.flow.FlowCollector
import app.runtime.tasks.VipOrderListLayoutRunnable

class VipOrderUiStateCollector(
    private val activity: VipOrderActivity
) : FlowCollector<VipOrderUiState> {

    override suspend fun emit(value: VipOrderUiState) {
        activity.binding.subtitleText.text = value.title
        activity.binding.progressBar.visibility = if (value.loading) View.VISIBLE else View.GONE
        activity.binding.titleText.visibility =
            if (!value.loading && value.items.isEmpty()) View.VISIBLE else View.GONE
        activity.binding.recyclerView.visibility = if (value.items.isNotEmpty()) View.VISIBLE else View.GONE
        // Each emission replaces the adapter's data with a fresh mutable copy of the items.
        activity.adapter.setNewInstance(value.items.toMutableList())
        if (value.items.isNotEmpty()) {
            activity.binding.recyclerView.post(VipOrderListLayoutRunnable(activity, 2))
        }
    }
}
