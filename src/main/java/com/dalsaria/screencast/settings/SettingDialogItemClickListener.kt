/*
 * Passes the option tapped in an OptionPickerDialog list to the dialog's listener, then closes the
 * dialog.
 */
package com.dalsaria.screencast.settings

import android.view.View
import app.adapter.OptionalItemAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dalsaria.screencast.net.entity.Optional

internal class SettingDialogItemClickListener(
    private val settingAdapter: OptionalItemAdapter<*>,
    private val dialog: OptionPickerDialog<*>,
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // item clicked
        val option = settingAdapter.getItem(position)
        dialog.listener?.onOptionSelected(option as Optional)
        // The dialog is dismissed even when no listener is set.
        dialog.dismiss()
    }
}
