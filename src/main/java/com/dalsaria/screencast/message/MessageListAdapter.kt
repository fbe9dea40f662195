/*
 * Shows one row per message followed by a single footer row, and turns row and footer clicks into
 * the adapter's public callbacks. The view type, the item count and binding all read the same
 * items list, so callers replace items and then notify the adapter. Each row shows an unread dot,
 * a banner loaded with Glide and two buttons. The footer's top margin depends on how many messages
 * there are.
 */
package com.dalsaria.screencast.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import binding.ContentBinding
import binding.SplitBinding
import com.bumptech.glide.Glide
import com.dalsaria.screencast.common.widget.RoundedButton
import com.dalsaria.screencast.guide.ClickListener
import com.google.android.material.imageview.ShapeableImageView
import message.model.MessageUiModel
import app.util.DisplayUtils

/**
 * 消息列表适配器
 *
 *   - ItemViewHolder: 消息项视图持有者
 *   - FooterViewHolder: 列表底部视图持有者
 */
class MessageListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    var onItemAction: ((MessageUiModel) -> Unit)? = null
    var onItemClick: ((MessageUiModel) -> Unit)? = null
    var onClearAllClick: (() -> Unit)? = null
    /**
     * This is a plain property, so assigning it doesn't notify the RecyclerView, and the caller
     * must call notifyDataSetChanged afterwards.
     */
    var items: List<MessageUiModel> = emptyList()

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (viewHolder is ItemViewHolder) {
            // i is always below items.size here, because getItemViewType returns 0 only for those
            // positions.
            val item = this.items[i]
            val binding = viewHolder.binding
            // The overlay is shown only for items that have hasUnreadDot set.
            binding.overlay.visibility = if (item.hasUnreadDot) View.VISIBLE else View.GONE
            // Listeners are created anew on every bind, so a recycled holder always acts on the
            // item now bound to it.
            binding.subtitleView.setOnClickListener(ClickListener(this, item, 1))
            binding.titleView.setOnClickListener(ItemClickListener(this, item))
            Glide.with(binding.cover).load(item.bannerUrl).placeholder(R.drawable.bg_margin)
                .error(R.drawable.bg_margin).into(binding.cover as ImageView)
        } else if (viewHolder is FooterViewHolder) {
            val lp = viewHolder.binding.top.layoutParams as ViewGroup.MarginLayoutParams
            // Fewer messages leave a larger gap above the footer. For example, 2 items give 142dp,
            // while 4 or more give 122dp.
            val f = if (this.items.size <= 3) 142f else 122f
            lp.topMargin =
                DisplayUtils.dpToPx(viewHolder.binding.top.context, f)
            viewHolder.binding.top.layoutParams = lp
            // The footer's bottom click goes through DispatchingClickListener type 0, which calls
            // onClearAllClick.
            viewHolder.binding.bottom.setOnClickListener(DispatchingClickListener(this, 0))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val from: LayoutInflater = LayoutInflater.from(viewGroup.context)
        // Type 0 builds a message row, and any other type builds the footer.
        return if (i == 0) {
            val inflate = from.inflate(R.layout.layout_ul_item, viewGroup, false)
            // Each required child is looked up, and a missing one fails at once with its resource
            // name in the message.
            val cover = inflate.findViewById<ShapeableImageView>(R.id.cover) ?:
                throw NullPointerException("Missing required view with ID: ${inflate.resources.getResourceName(R.id.cover)}")
            val overlay = inflate.findViewById<ImageView>(R.id.overlay) ?:
                throw NullPointerException("Missing required view with ID: ${inflate.resources.getResourceName(R.id.overlay)}")
            val title = inflate.findViewById<RoundedButton>(R.id.titleView) ?:
                throw NullPointerException("Missing required view with ID: ${inflate.resources.getResourceName(R.id.titleView)}")
            val subtitle = inflate.findViewById<RoundedButton>(R.id.subtitleView) ?:
                throw NullPointerException("Missing required view with ID: ${inflate.resources.getResourceName(R.id.subtitleView)}")
            ItemViewHolder(ContentBinding(
                inflate as ConstraintLayout,
                cover,
                overlay,
                title,
                subtitle,
                0
            ))
        } else {
            val inflate2 = from.inflate(R.layout.layout_ul, viewGroup, false)
            var view = inflate2.findViewById<ImageView>(R.id.cast_ids)
            if (view == null) {
                throw NullPointerException( "Missing required view with ID: ${inflate2.resources.getResourceName(R.id.cast_ids)}")
            }
            val linearLayout2 = inflate2 as LinearLayout
            var view2 = inflate2.findViewById<TextView>(R.id.session_id)
            if (view2 == null) {
                throw NullPointerException(  "Missing required view with ID: ${inflate2.resources.getResourceName(R.id.session_id)}")
            }
            FooterViewHolder(
                SplitBinding(
                    linearLayout2,
                    linearLayout2
                )
            )
        }
    }

    /**
     * An empty list shows nothing, not even the footer. Otherwise the footer adds one row, so 3
     * messages give a count of 4.
     */
    override fun getItemCount(): Int {
        if (this.items.isEmpty()) {
            return 0
        }
        return this.items.size + 1
    }

    /**
     * Positions 0 to items.size - 1 are messages, and the single position equal to items.size is
     * the footer.
     */
    override fun getItemViewType(i: Int): Int = if (i < this.items.size) 0 else 1

    inner class ItemViewHolder(val binding: ContentBinding) : RecyclerView.ViewHolder(binding.rootView)

    inner class FooterViewHolder(val binding: SplitBinding) : RecyclerView.ViewHolder(binding.top)
}
