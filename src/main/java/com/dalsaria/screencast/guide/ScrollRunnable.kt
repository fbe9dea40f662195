package com.dalsaria.screencast.guide

import androidx.recyclerview.widget.RecyclerView

/**
 * Posted after a list has been scrolled to an item: with action 1 the row of [item] takes focus,
 * any other action only scrolls it into view. Nothing happens when the item is not in [items] or
 * its row has not been laid out.
 */
class ScrollRunnable(
    private val recyclerView: RecyclerView,
    private val items: List<*>,
    private val item: Any?,
    private val action: Int,
) : Runnable {

    override fun run() {
        val index = items.indexOf(item)
        if (index < 0) {
            return
        }
        when (action) {
            1 -> recyclerView.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus()
            else -> recyclerView.scrollToPosition(index)
        }
    }
}
