/*
 * Binds each order's title, amount, time and detail text into the item_vip_order layout. It spaces
 * rows by giving every row except the last a bottom margin of 20dp converted to pixels.
 */
package com.dalsaria.screencast.vip

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsaria.screencast.vip.models.VipOrderUiItem

class VipOrderAdapter :
    BaseQuickAdapter<VipOrderUiItem, BaseViewHolder>(R.layout.item_vip_order) {

    override fun convert(holder: BaseViewHolder, item: VipOrderUiItem) {
        holder.setText(R.id.title_text, item.title)
        holder.setText(R.id.amount_text, item.payAmountText)
        holder.setText(R.id.time_text, item.createTimeText)
        holder.setText(R.id.detail_text, item.detailText)

        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // The margin is set on every bind because a recycled view keeps its previous margin.
        // Example: at density 2.0 a non-last row gets 40 px and the last row gets 0.
        val marginPx = if (holder.layoutPosition == itemCount - 1) {
            0
        } else {
            (20f * context.resources.displayMetrics.density).toInt()
        }
        params.bottomMargin = marginPx
        holder.itemView.layoutParams = params
    }

    /** Replaces the shown orders with [list]. */
    fun submitList(list: List<VipOrderUiItem>) {
        setList(list)
    }
}
