/*
 * Binds the fragment's UI state to its views, collecting only while the view lifecycle is at least
 * STARTED and restarting collection on each return to STARTED. Each emission sets title and
 * visibility, submits a copy of the items, and, when items exist, scrolls to INITIAL_INDEX and
 * updates the selected background on a later pass.
 */
package com.dalsaria.screencast.vip

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

// region coroutine helpers
private suspend fun VipOrderFragment.observeViewModel() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.uiState.collect { state ->
            binding.titleText.text = state.title
            binding.progressBar.isVisible = state.loading
            // The empty-state text needs both conditions: with loading false and no items it
            // shows; while loading it stays hidden even with no items.
            binding.subtitleText.isVisible = !state.loading && state.items.isEmpty()
            binding.recyclerView.isVisible = state.items.isNotEmpty()
            adapter.submitList(state.items.toList())
            if (state.items.isNotEmpty()) {
                // Posting defers the scroll and background update until after this emission's view
                // changes, instead of running them inline.
                binding.recyclerView.post {
                    binding.recyclerView.scrollToPosition(INITIAL_INDEX)
                    updateSelectedBackground()
                }
            }
        }
    }
}
// endregion
