/*
 * Opens the detail screen for a tapped VIP order. It takes the clicked row's item from the host
 * fragment's adapter and puts a detail fragment, carrying that item's arguments, into the
 * container holding the host's view.
 */
package vip.order.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import adapter.click.OnItemClickListener
import logging.Logger
import com.dalsaria.screencast.vip.VipOrderDetailFragment
import com.dalsaria.screencast.vip.VipOrderFragment
import com.dalsaria.screencast.vip.models.VipOrderUiItem

/**
 * Simple click listener for VIP order list items.
 * Responsible for opening the details fragment when an item is clicked.
 */
class VipOrderItemClickListener(private val host: Any) : OnItemClickListener {
    
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The host must be a VipOrderFragment, otherwise this cast throws.
        val fragment = host as VipOrderFragment
        Logger.log("VipOrderFragment", "setupList: item click=" + position)

        val uiItem = fragment.adapter.getItem(position) as VipOrderUiItem
        val args = uiItem.detailArgs
        
        val container = fragment.view?.parent as? View
        // -1 equals View.NO_ID and also covers a fragment with no view or whose parent is not a
        // View.
        val containerId = container?.id ?: -1
        if (containerId != -1) {
            val fragmentManager = fragment.parentFragmentManager
            // Adding the transaction to the back stack means Back pops the detail fragment and
            // restores the previous one.
            fragmentManager.beginTransaction().replace(containerId, VipOrderDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("vip_order_detail_args", args)
                }
            }, "VipOrderDetailFragment").addToBackStack("VipOrderDetailFragment").commit()
        } else {
            Log.e("VipOrderFragment", "showOrderDetail failed: container ID is View.NO_ID")
        }
    }
}
