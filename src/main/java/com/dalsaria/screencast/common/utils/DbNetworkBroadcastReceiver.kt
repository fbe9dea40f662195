/*
 * A single shared receiver reacts to connectivity-change broadcasts and ignores every other
 * action. On a connectivity change it posts a LayoutRunnable, built with this receiver and the
 * code 3, to the UI thread. The one instance is created lazily under a lock and handed out by
 * getInstance. Listeners are gathered in the public networkListeners set.
 */
package com.dalsaria.screencast.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import app.runtime.tasks.LayoutRunnable

class DbNetworkBroadcastReceiver private constructor() : BroadcastReceiver() {
    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DbNetworkBroadcastReceiver()
        }

        fun getInstance(): DbNetworkBroadcastReceiver {
            return instance
        }
    }

    @JvmField
    val networkListeners = hashSetOf<NetworkUtils.OnNetworkStatusChangedListener>()

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent throws here, because of the non-null assertion.
        val action = intent!!.action

        if (action != null && ConnectivityManager.CONNECTIVITY_ACTION == action) {
            //网络发生变化
            ThreadUtils.runOnUiThread(LayoutRunnable(this, 3))
        }
    }

}
