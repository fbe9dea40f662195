/*
 * Handles any received broadcast, whatever its action. It records a boot flag in the screencast
 * prefs and starts StartupService, and any exception is only logged.
 */
package com.dalsaria.screencast.startup

import logging.Logger
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import app.util.ScreencastPrefs

class BootReceiver : BroadcastReceiver() {
    private val tag: String = BootReceiver::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        Logger.info(tag, "onReceive:" + intent.action + " ")
        try {
            ScreencastPrefs.putScreencastBoolean("boot", true)
            val startupIntent = Intent(context, StartupService::class.java)

            // From Android O a background app must start services with startForegroundService, and
            // the started service is then expected to call startForeground soon.
            if (SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(startupIntent)
            } else {
                context.startService(startupIntent)
            }
        } catch (ex: Exception) {
            androidx.lifecycle.z_2.d("onReceive: ", ex, tag)
        }
    }
}
