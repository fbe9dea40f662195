package com.dalsaria.screencast.settings.diagnosis

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import logging.Logger

/**
 * Opens a page by route: web routes show the URL given as param, "wifi_info" and "network_info"
 * open the system's Wi-Fi and network settings, and any other route is started as an intent action.
 * With a requestCode of 0 or more and an activity as context, the page is started for a result.
 */
object PageJumper {
    private const val TAG = "PageJumper"

    fun jump(context: Context, route: String, param: String?, newTask: Boolean, requestCode: Int) {
        val intent = when (route) {
            NavConst.WEBVIEW, NavConst.COMMON_STATIC_H5 -> Intent(Intent.ACTION_VIEW, Uri.parse(param))
            "wifi_info" -> Intent(Settings.ACTION_WIFI_SETTINGS)
            "network_info" -> Intent(Settings.ACTION_WIRELESS_SETTINGS)
            else -> Intent(route)
        }
        if (newTask || context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            if (requestCode >= 0 && context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            Logger.log(TAG, "jump: no page for $route: ${e.message}")
        }
    }
}

/** Opens the route's page, as [PageJumper.jump] with no param and no result. */
fun startActivity(context: Context, route: String, newTask: Boolean) {
    PageJumper.jump(context, route, null, newTask, -1)
}

/** Starts the activity class in the context's task. */
fun startActivity(context: Context, activityClass: Class<out Activity>) {
    context.startActivity(Intent(context, activityClass))
}
