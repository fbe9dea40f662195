package com.dalsaria.screencast.base

import android.widget.TextView
import com.dalsaria.screencast.R
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.portrait.MirrorPortraitActivity

/**
 * Runs one UI update chosen by [kind]; [target] and [payload] must match the types that kind casts
 * them to, or run throws ClassCastException. Posted to the main thread by the caller.
 */
class UiTaskRunnable(private val target: Any, private val payload: Any?, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // show the receiver's name and network on the portrait controller screen
            1 -> {
                val activity = target as MirrorPortraitActivity
                // A null device clears both texts.
                val info = payload as MirrorDeviceInfo?
                activity.getCachedView<TextView>(R.id.tv_portrait_device_name).text = info?.name
                activity.getCachedView<TextView>(R.id.tv_portrait_network_name).text = info?.networkName
            }
        }
    }
}
