/*
 * Routes a click by clickType. Type 0 saves the ethernet-reminder checkbox, calls the dialog's
 * confirm listener and then dismisses the dialog. Any other value passes the bound message item to
 * the adapter's onItemClick. target and payload are cast for each type, so a mismatched pair
 * throws ClassCastException.
 */
package com.dalsaria.screencast.guide

import android.view.View
import android.widget.CheckBox
import app.util.ScreencastPrefs
import com.dalsaria.screencast.message.MessageListAdapter
import message.model.MessageUiModel

class GuideClickListener(
    private val target: Any,
    private val payload: Any,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> { // 以太网提示弹窗的确认按钮
                val cb = target as CheckBox
                val dialog = payload as GuideConstants
                ScreencastPrefs.putBoolean2("screencast", "ethernet_no_longer_remind", cb.isChecked)
                dialog.confirmListener?.onConfirm()
                dialog.dismiss()
            }
            else -> { // 消息列表项点击
                val adapter = target as MessageListAdapter
                val item = payload as MessageUiModel
                adapter.onItemClick?.invoke(item)
            }
        }
    }
}
