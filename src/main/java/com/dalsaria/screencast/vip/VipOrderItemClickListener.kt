/*
 * Opens the order detail screen when a row is tapped, passing the tapped item's detailArgs under
 * the extra key vip_order_detail_args.
 */
package com.dalsaria.screencast.vip

import android.content.Intent
import android.util.Log
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dalsaria.screencast.vip.models.VipOrderUiItem

class VipOrderItemClickListener(
    private val activity: VipOrderActivity
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        Log.d(activity.tag, "setupList: item click:$position")
        // The item is read from the activity's adapter, not the adapter parameter; the cast throws
        // if that item is not a VipOrderUiItem.
        val item = activity.adapter.getItem(position) as VipOrderUiItem
        activity.startActivity(
            Intent(activity, VipOrderDetailActivity::class.java)
                .putExtra("vip_order_detail_args", item.detailArgs)
        )
    }
}
