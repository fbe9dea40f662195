/*
 * Provides the view for top-level help-center group rows in a node-based list, showing the group
 * title and toggling its children on click. A click rotates the arrow icon, then flips isExpanded
 * and inserts or removes the group's flattened children in the handler's flat data list, notifying
 * the exact changed range. Each group row also gets a KeyNavigationListener so the D-pad can reach
 * the jump buttons of neighbouring rows. View type 0 separates these rows from JumpItemProvider's
 * type 1.
 */
package com.dalsaria.screencast.settings.helper

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import app.airplay.base.ReferencedSessionBase
import logging.Logger
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsaria.screencast.R

/**
 * provider the top parent nodes view
 */
class HelpCenterExpandProvider : ReferencedSessionBase() {

    private val layoutRes: Int = R.layout.layout_settings_help_center_list_parent;
    private val tag = HelpCenterExpandProvider::class.java.simpleName

    /**
     * Any BaseExpandNode gets the up/down key listener, not only HelpCenterGroup.
     */
    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        // Only HelpCenterGroup sets the title; for other node types the title view keeps whatever
        // text the recycled view already holds.
        if (data is HelpCenterGroup) {
            helper.setText(R.id.tv_parent_title, data.title)
        }
        //handle the up and down navigation
        if(data is BaseExpandNode){
            helper.itemView.setOnKeyListener(
                KeyNavigationListener(
                    data,
                    this
                )
            )
        }
    }

    override fun onClick(
        holder: BaseViewHolder,
        view: View,
        data: BaseNode,
        position: Int
    ) {
        @Suppress("NAME_SHADOWING") val data = data
        super.onClick(holder, view, data, position)
        Logger.log(tag, "onClick: position $position")
        val downIcon = holder.getViewOrNull<ImageView>(R.id.iv_arrow)
        // The arrow is animated before isExpanded is flipped below, so it reads the old state: a
        // collapsed group rotates from 0 to 180 degrees, and an expanded one rotates back to 0.
        if (data is BaseExpandNode && downIcon != null) {
            val expanded = data.isExpanded
            //While expanded is false,mean will animate for expanded
            animation(expanded, downIcon)
        }
        // Without an attached handler there is no data list to edit, so the click only animates
        // the arrow.
        val mHandler = getHandler() ?: return
        val element = mHandler.data[position] as BaseNode
        @Suppress("CAST_NEVER_SUCCEEDS") if (element !is BaseExpandNode) return
        //true when expanded
        val expanded = element.isExpanded
        if (expanded) {
            // collapse: remove the flattened children
            val item = mHandler.data[position]
            if (item !is BaseExpandNode) {
                return
            }
            if (!item.isExpanded) return
            val pos = position + mHandler.data.size - mHandler.data.size
            item.isExpanded = false
            val list = item.childNode
            // A group without children still has its row refreshed so its new expanded state is
            // redrawn.
            if (list.isNullOrEmpty()) {
                mHandler.notifyItemChanged(pos, null)
            } else {
                list.apply {
                    val flatChildren =
                        mHandler.flattenChildren(this, null)!!
                    val count = flatChildren.size
                    // Children are removed from the flat list by matching entries. The group row
                    // is then refreshed and the rows just after it are reported removed, so a
                    // group at position 2 with three flattened children removes rows 3 to 5.
                    mHandler.data.removeAll(flatChildren)
                    mHandler.notifyItemChanged(pos, null)
                    mHandler.notifyItemRangeRemoved(pos + 1, count)
                }
            }
        } else {
            // expand: insert the flattened children
            val item = mHandler.data[position]
            if (item !is BaseExpandNode) {
                return
            }
            if (item.isExpanded) return
            val pos = position + mHandler.data.size - mHandler.data.size
            item.isExpanded = true
            val list = item.childNode
            if (list.isNullOrEmpty()) {
                mHandler.notifyItemChanged(pos, null)
            } else {
                list.apply {
                    val flatChildren = mHandler.flattenChildren(this, null)!!
                    val count = flatChildren.size
                    // Children go in directly after the group row: with the group at position 2
                    // and three children, rows 3 to 5 are inserted and notifyItemRangeInserted(3,
                    // 3) is sent.
                    mHandler.data.addAll(position + 1, flatChildren)
                    mHandler.notifyItemChanged(pos, null)
                    mHandler.notifyItemRangeInserted(pos + 1, count)
                }
            }
        }
    }

    override val itemViewType: Int
        get() {
            return 0
        }

    /**
     * While expanded is false,mean will animate for expanded
     */
    private fun animation(expanded: Boolean, imageView: ImageView?) {
        // The default rotation from 0 to 180 degrees is reversed when the group is already
        // expanded, and each run lasts 300 ms.
        var from = 0f
        var end = 180f
        if (expanded) {
            from = end
            end = 0f
        }
        ObjectAnimator.ofFloat(imageView, "rotation", from, end).setDuration(300).start()
    }

    override val layoutId: Int
        get() {
            return layoutRes
        }
}
