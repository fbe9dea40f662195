/*
 * Action 0 opens the rename screen and logs device_name; any other action hands an AirPlay guide
 * action to the host's checkNetworkThen and logs bt_apple_guide.
 */
package com.dalsaria.screencast.applist

import android.content.Intent
import android.view.View
import com.dalsaria.screencast.settings.RenameActivity
import analytics.EventTracker

class RenameGuideClickListener(private val activity: AppListActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Only 0 is tested, so every other action value takes the AirPlay branch.
        when (action) {
            0 -> {
                val host = activity
                host.startActivity(Intent(host, RenameActivity::class.java))
                EventTracker.getInstance().onEvent("device_name")
            }
            else -> {
                val host = activity
                host.checkNetworkThen(AirplayGuideAction(host))
                EventTracker.getInstance().onEvent("bt_apple_guide")
            }
        }
    }
}
