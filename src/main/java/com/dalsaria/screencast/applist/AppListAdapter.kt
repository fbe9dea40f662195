/*
 * Binds each app list entry onto an IconSelectorButton cell by copying its selection state, icon,
 * text colour, title and VIP badge flag. Only the last cell gets a key listener that holds focus
 * in the list.
 */
package com.dalsaria.screencast.applist

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsaria.screencast.net.entity.AppListItem
import com.dalsaria.screencast.widget.IconSelectorButton

class AppListAdapter : BaseQuickAdapter<AppListItem, BaseViewHolder>(2131624034, null) {

    // Swallows the right key on the last item so focus stays in the list.
    val enterKeyListener = View.OnKeyListener { _, keyCode, keyEvent ->
        if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || keyEvent.action != KeyEvent.ACTION_DOWN) {
            false
        } else {
            true
        }
    }

    override fun convert(holder: BaseViewHolder, item: AppListItem) {
        // The cast requires the item layout's root to be an IconSelectorButton; any other root
        // throws ClassCastException.
        val iconSelectorButton = holder.itemView as IconSelectorButton
        iconSelectorButton.setSelected(item.isSelected)
        iconSelectorButton.setIcon(item.icon)
        iconSelectorButton.setTextColor(item.textColor)
        iconSelectorButton.setText(item.title)
        iconSelectorButton.setVipBadgeVisible(item.showVipBadge)
        // Cells are recycled, so every non-last cell has the listener cleared to null; otherwise a
        // reused view would keep the listener from an earlier binding.
        iconSelectorButton.setOnKeyListener(if (getItemPosition(item) == itemCount - 1) enterKeyListener else null)
    }
}
