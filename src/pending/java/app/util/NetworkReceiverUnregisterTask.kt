package app.util

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.w_2
import com.dalsaria.screencast.common.utils.DbNetworkBroadcastReceiver

/**
 * Removes one network callback and unregisters the shared receiver only when this removal emptied
 * the list; removing an absent callback leaves size unchanged and unregisters nothing.
 */
class NetworkReceiverUnregisterTask(val receiver: DbNetworkBroadcastReceiver, val callback: NetworkUtils.a_2) :
    Runnable {
    override fun run() {
        val size = receiver.callbacks.size
        receiver.callbacks.remove(callback)
        // the receiver is unregistered once the last callback is gone
        if (size == 1 && receiver.callbacks.size == 0) {
            w_2.a().unregisterReceiver(DbNetworkBroadcastReceiver.InstanceHolder.get())
        }
    }
}
