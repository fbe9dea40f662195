/*
 * Passes the bound message to the adapter's onItemClick callback, and does nothing if no callback
 * is set.
 */
package com.dalsaria.screencast.message

import android.view.View
import message.model.MessageUiModel

/**
 * 消息项点击监听器
 */
class ItemClickListener(
    private val adapter: MessageListAdapter,
    private val item: MessageUiModel
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.onItemClick?.invoke(item)
    }
}
