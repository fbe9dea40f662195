/*
 * A Runnable that removes one network-status callback from the receiver. It unregisters the shared
 * receiver only when that removal took the list from one entry to none. Removing a callback that
 * is absent changes nothing.
 */
package app.util

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.dalsaria.screencast.common.utils.DbNetworkBroadcastReceiver

class NetworkReceiverUnregisterTask(val receiver: DbNetworkBroadcastReceiver, val callback: NetworkUtils.OnNetworkStatusChangedListener) :
    Runnable {
    override fun run() {
        val size = receiver.networkListeners.size
        receiver.networkListeners.remove(callback)
        // the receiver is unregistered once the last callback is gone
        if (size == 1 && receiver.networkListeners.size == 0) {
            Utils.getApp().unregisterReceiver(DbNetworkBroadcastReceiver.getInstance())
        }
    }
}
