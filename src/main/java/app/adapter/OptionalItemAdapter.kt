/*
 * Binds Optional items to list rows. Each row shows the item's name, with the suffix added when
 * the item is selected. The VIP badge appears only for items that implement VipBadgeProvider and
 * ask for it.
 */
package app.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsaria.screencast.net.entity.Optional
import com.dalsaria.screencast.settings.VipBadgeProvider

class OptionalItemAdapter<T : Optional?>(val suffix: String?) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_optional_item, null) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items are held as Any, so an item that is not an Optional fails this cast with
        // ClassCastException.
        val optional = item as Optional
        holder.setText(
            R.id.tv_optional_item_name,
            if (optional.isSelected()) optional.getName() + this.suffix else optional.getName()
        )
        holder.getView<View>(R.id.view_vip_badge).setVisibility(if (optional !is VipBadgeProvider || !(optional as VipBadgeProvider).shouldShowVipBadge()) View.GONE else View.VISIBLE)
    }
}
