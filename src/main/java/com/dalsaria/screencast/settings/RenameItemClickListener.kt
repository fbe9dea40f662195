/*
 * Handles a tap on a suggested name in the rename list. The name at that position becomes the
 * device name, a success message is shown and the page closes, so a single tap completes the
 * rename.
 */
package com.dalsaria.screencast.settings

import android.view.View
import app.adapter.StringItemAdapter
import logging.Logger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dalsaria.screencast.R
import com.dalsaria.screencast.startup.StartupService

internal class RenameItemClickListener(
    private val renameAdapter: StringItemAdapter,
    private val activity: RenameActivity,
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // item clicked - set device name
        val name = renameAdapter.getItem(position) as String
        StartupService.setDeviceName(activity, name)
        activity.showMessage(activity.resources.getString(R.string.modify_success))
        Logger.info("RenameActivity", "onCreate: click item:$name")
        activity.finish()
    }
}
