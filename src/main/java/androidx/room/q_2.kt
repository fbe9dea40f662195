/*
 * Runnable with two payloads, b and c, whose integer a chooses between two actions: show a mirror
 * device's details on the app list screen, or pass a push message's token to a handler's listener.
 */
package androidx.room

import android.text.TextUtils
import android.view.View
import com.dalsaria.screencast.applist.AppListActivity
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.userprovider.provider.net.wan.client.WanMessage
import push.PushMessageHandler
import java.util.Collections

class q_2(
    @JvmField val b: Any?,
    @JvmField val c: Any?,
    @JvmField val a: Int,
) : Runnable {
    override fun run() {
        when (a) {
            0 -> {
                b as t_2
                Collections.emptyList<Any>()
                throw NullPointerException()
            }
            1 -> {
                b as MirrorDeviceInfo?
                c as AppListActivity
                // A null device or empty name leaves the loading views as they are. The
                // assignments below still run, so null info clears the IP and name text.
                if (!TextUtils.isEmpty(b?.name)) {
                    c.loadingBar?.visibility = View.GONE
                    c.progressContainer?.visibility = View.VISIBLE
                }
                c.mirrorDeviceInfo = b
                c.deviceIpView?.text = b?.networkName
                c.deviceNameView?.text = b?.name
                c.updateNetworkIcon()
            }
            else -> {
                b as PushMessageHandler
                c as WanMessage.PushMsg
                b.listener.onTokenReceived(c.data.token)
            }
        }
    }
}
