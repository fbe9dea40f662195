/*
 * Routes three home-screen buttons by action: 0 opens settings with the current device info, while
 * 1 and any other value hand a DLNA or Android guide action to the host's checkNetworkThen. Each
 * click logs its own named event.
 */
package com.dalsaria.screencast.applist

import android.content.Intent
import android.view.View
import com.dalsaria.screencast.settings.SettingsActivity
import analytics.EventTracker

class GuideClickListener2(private val activity: AppListActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val host = activity
                val mirrorDeviceInfo = host.mirrorDeviceInfo
                // mirrorDeviceInfo is read at click time and sent in the device_info extra.
                host.startActivity(Intent(host, SettingsActivity::class.java).putExtra("device_info", mirrorDeviceInfo))
                EventTracker.getInstance().onEvent("settings")
            }
            1 -> {
                val host = activity
                // The event is logged right after the hand-off, whatever the network check then
                // does.
                host.checkNetworkThen(OpenDlnaGuideAction(host))
                EventTracker.getInstance().onEvent("bt_video_guide")
            }
            else -> {
                val host = activity
                host.checkNetworkThen(AndroidGuideAction(host))
                EventTracker.getInstance().onEvent("bt_android_guide")
            }
        }
    }
}
