/*
 * Binds help-center items to a title row whose selected state follows each item's isSelected flag,
 * and moves that selection to a new position on request.
 */
package com.dalsaria.screencast.settings.helper

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsaria.screencast.R
import com.dalsaria.screencast.net.entity.HelpCenterBean

class HelpCenterAdapter : BaseQuickAdapter<HelpCenterBean.HelpCenterItem, BaseViewHolder>(
    R.layout.layout_settings_help_center_item
) {

    override fun convert(mBaseViewHolder: BaseViewHolder, mItem: HelpCenterBean.HelpCenterItem) {
        val textView = mBaseViewHolder.getView<TextView>(R.id.tv_title)
        textView.text = mItem.title
        textView.isSelected = mItem.isSelected
    }

    fun selectItem(position: Int) {
        val data = this.data
        val size = data.size
        // Out-of-range positions are ignored, so nothing is cleared or refreshed.
        if(position<0||position >= size)return
        // Only the first selected item found is cleared and refreshed before the new one is set.
        // With item 1 selected, selectItem(3) refreshes row 1, then row 3. Selecting the row that
        // is already selected clears it and sets it again.
        for (i in 0 until size) {
            val item = data[i]
            if (item.isSelected) {
                item.isSelected = false
                androidx.appcompat.widget.CommonUtils.refreshItem(this, i)
                break
            }
        }
        data[position].isSelected = true
        androidx.appcompat.widget.CommonUtils.refreshItem(this, position)
    }
}
