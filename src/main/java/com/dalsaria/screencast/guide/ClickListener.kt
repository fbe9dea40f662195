package com.dalsaria.screencast.guide

import android.view.View
import com.dalsaria.screencast.message.MessageListAdapter
import message.model.MessageUiModel

/**
 * Click on a message row's action button: type 1 hands the bound message to the adapter's item
 * action (delete).
 */
class ClickListener(
    private val adapter: MessageListAdapter,
    private val item: MessageUiModel,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (type == 1) {
            adapter.onItemAction?.invoke(item)
        }
    }
}
