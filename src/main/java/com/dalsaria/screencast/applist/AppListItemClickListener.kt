/*
 * Routes a tap on an app list entry by the entry's package name to one of several screens: the
 * help centre, the online, Android or iOS guide, the Miracast launch, the Huawei guide or the
 * wired USB check. Each branch except Miracast records one click event named after its target. An
 * unknown or missing package name does nothing.
 */
package com.dalsaria.screencast.applist

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalsaria.screencast.net.entity.AppListItem
import com.dalsaria.screencast.settings.helper.HelpCenterActivity
import com.chad.library.adapter.base.listener.OnItemClickListener
import analytics.EventTracker

class AppListItemClickListener(
    val target: Any
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val activity = target as AppListActivity
        // For an out-of-range position getItemOrNull gives null, so packageName is null and the
        // tap falls through to the final early return.
        val item = adapter.getItemOrNull(position) as AppListItem?
        val packageName = item?.packageName
        val tracker: EventTracker
        val event: String
        if ("com.dalsaria.screencast.qa" == packageName) {
            val intent = Intent(activity, HelpCenterActivity::class.java)
            val context: Context = activity
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            activity.startActivity(intent)
            tracker = EventTracker.instance()
            event = "qa_guide"
        } else if ("com.dalsaria.screencast.online" == packageName) {
            activity.openGuide(OpenDlnaGuideAction(activity))
            tracker = EventTracker.instance()
            event = "video_guide"
        } else if ("com.dalsaria.screencast.android" == packageName) {
            activity.openGuide(AndroidGuideAction(activity))
            tracker = EventTracker.instance()
            event = "android_guide"
        } else if ("com.dalsaria.screencast.ios" == packageName) {
            activity.openGuide(AirplayGuideAction(activity))
            tracker = EventTracker.instance()
            event = "apple_guide"
        } else {
            // Miracast returns before the shared tracking call, so it records no click event.
            if ("com.dalsaria.miracast" == packageName) {
                activity.launchMiracast()
                return
            }
            if ("com.dalsaria.hwcast" == packageName) {
                activity.showHuaweiGuide()
                tracker = EventTracker.instance()
                event = "huawei_guide"
            } else {
                // Any package not matched above leaves here without tracking.
                if ("com.dalsaria.screencast.usb" != packageName) {
                    return
                }
                activity.checkWiredCastEntry()
                tracker = EventTracker.instance()
                event = "usb_guide"
            }
        }
        // This line is reached only after a branch has assigned both tracker and event; the early
        // returns are what keep both vals definitely assigned.
        tracker.trackClick(event)
    }
}
