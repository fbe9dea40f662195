/*
 * Runnable that runs one of several actions, chosen by the integer a, against b cast per branch.
 * Most branches are short UI or player steps. The a = 3 branch is different: it runs a blocking
 * SSDP listener loop on the calling thread until the SsdpSearcher is no longer alive. For each
 * newly announced device it fetches the description over HTTP and keeps the call in the searcher's
 * calls. Other branches reopen video playback, hide a hint, and restart startup services before a
 * delayed kill.
 */
package androidx.room

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalsaria.screencast.applist.AppListActivity
import com.dalsaria.screencast.castdiagnosis.common.DeviceInfo
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2
import com.dalsaria.screencast.mirror.discover.DnssdDiscoverer
import com.dalsaria.screencast.restriction.LimitedHintViewHolder
import com.dalsaria.screencast.startup.GuardService
import com.dalsaria.screencast.startup.JumpService
import com.dalsaria.screencast.startup.StartupService
import com.github.druk.dnssd.DNSSD
import com.github.druk.dnssd.DNSSDService
import netutil.NetInterfaces
import app.net2.DefaultClientFactory
import app.net2.DeviceCallback
import app.net2.FriendlyNameCallback
import app.net2.SsdpSearcher
import app.util.DisplayUtils
import logging.Logger
import io.netty.channel.ChannelHandlerContext
import app.runtime.tasks.PlaybackController
import rtsp.server.MediaInfo2
import airplay.AirplayEvents
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.util.Collections
import java.util.HashMap

class r_2(
    @JvmField val b: Any?,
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
                b as PlaybackController
                val device = b.session
                if (device != null) {
                    val info = device.mediaInfo as MediaInfo2?
                    if (info != null) {
                        // Forces the stored position to zero or below before the event is sent,
                        // e.g. 5000 becomes -5000 and -5000 stays -5000.
                        info.position = -Math.abs(info.position)
                    }
                    val value = info?.sessionId ?: 0
                    AirplayEvents.sendLoadingVideo(device.lastContext as ChannelHandlerContext, device.clientId as String, value.toString())
                }
            }
            2 -> {
                b as AppListActivity
                // The app list takes focus only while the recommendation area is not visible.
                if (b.recommendRoot.visibility != View.VISIBLE) {
                    b.rvAppList.requestFocus()
                }
            }
            3 -> {
                b as SsdpSearcher
                val client = lazy(DefaultClientFactory)
                val owner = HashMap<String, DeviceInfo>()
                val group = InetAddress.getByName("239.255.255.250")
                val socket = MulticastSocket(1900)
                socket.reuseAddress = true
                try {
                    // A failed default join is only printed; the loop below still tries each
                    // usable interface.
                    socket.joinGroup(group)
                } catch (th6: Exception) {
                    th6.printStackTrace()
                }
                val interfaces = try {
                    NetworkInterface.getNetworkInterfaces()
                } catch (th7: Exception) {
                    th7.printStackTrace()
                    null
                }
                // Interfaces that fail NetInterfaces.isUsable, or whose join throws, are skipped.
                // A null enumeration leaves only the default join.
                for (iface in interfaces?.let { Collections.list(it) }.orEmpty()) {
                    try {
                        if (NetInterfaces.isUsable(iface)) {
                            val bind = InetSocketAddress(group, 1900)
                            try {
                                socket.joinGroup(bind, iface)
                            } catch (th3: Exception) {
                                th3.printStackTrace()
                            }
                        }
                    } catch (th4: Exception) {
                        th4.printStackTrace()
                    }
                }
                // One buffer is reused for every packet; receive truncates datagrams longer than
                // 1520 bytes.
                val payload = ByteArray(1520)
                DisplayUtils.log(b.tag, "start receive msg")
                // receive blocks, so isAlive is rechecked only after a packet arrives or receive
                // throws. Exceptions are printed and the loop continues.
                while (b.isAlive) {
                    try {
                        val packet = DatagramPacket(payload, payload.size)
                        socket.receive(packet)
                        if (packet.length > 0) {
                            val info = DeviceInfo().apply {
                                setDeviceType("dlna")
                                setIp(packet.address.hostAddress)
                            }
                            val line = String(packet.data, packet.offset, packet.length)
                            // Only NOTIFY messages are handled, matched case-insensitively; other
                            // messages are ignored.
                            if (line.uppercase().startsWith("NOTIFY")) {
                                val loc = SsdpSearcher.parseLocation(line)
                                // owner keeps the first DeviceInfo for each location URL, so
                                // repeat announcements of the same URL, and messages with no
                                // location, are dropped.
                                if (loc == null || owner[loc] != null) {
                                    continue
                                }
                                owner[loc] = info
                                DisplayUtils.log(b.tag, loc + "desc url:")
                                val wrapper = FriendlyNameCallback(b, line, info)
                                var call: okhttp3.x? = null
                                // An empty location cannot be fetched, so the callback is called
                                // directly with no call and no response.
                                if (TextUtils.isEmpty(loc)) {
                                    wrapper.onResponse(null, null)
                                } else {
                                    // If anything throws while building or enqueuing the
                                    // description request, call stays null and nothing is added to
                                    // b.calls.
                                    try {
                                        val req = okhttp3.y_2.a_2()
                                        req.e(loc)
                                        val desc = req.a()
                                        call = okhttp3.x.e(client.value, desc, false)
                                        call.b(DeviceCallback(wrapper, call))
                                    } catch (th2: Exception) {
                                        th2.printStackTrace()
                                        call = null
                                    }
                                }
                                if (call != null) {
                                    b.calls.add(call)
                                }
                            }
                        }
                    } catch (th: Exception) {
                        th.printStackTrace()
                    }
                }
                // Cleanup runs only after isAlive turns false. A failed socket close does not stop
                // the onSearchEnd notification or the reset of searching.
                DisplayUtils.log(b.tag, "start: stop")
                try {
                    socket.close()
                } catch (th5: Exception) {
                    th5.printStackTrace()
                }
                b.listener?.onSearchEnd("dlna")
                b.searching = false
            }
            4 -> {
                b as VideoPlayerActivity2
                kotlin.runCatching {
                    Log.e("VideoPlayerActivity2", "onConfirmListener reopen")
                    // The error code and both counters are reset to zero before reopening;
                    // runCatching swallows any exception.
                    b.lastErrorCode = 0
                    b.videoPlayerView?.let {
                        Log.e(it.logTag, "reopen resetCount:true")
                        it.reopenCount = 0
                        it.ioErrorCount = 0
                        it.reopen()
                    }
                }
            }
            5 -> {
                b as DnssdDiscoverer
                b.callback?.onStart()
            }
            6 -> {
                b as LimitedHintViewHolder
                // Removing the pending hide callback first keeps it from running again after the
                // layout is hidden.
                b.handler.removeCallbacks(b.hideRunnable)
                b.hintLayout.visibility = View.GONE
            }
            7 -> {
                b as RecyclerView
                b.requestFocus()
            }
            8 -> {
                b as JumpService
                try {
                    Logger.log(b.logTag, "run:killRunnable ")
                    val startIntent = Intent(b, StartupService::class.java).putExtra("cmd", 0x3)
                    b.startService(startIntent)
                    val guardIntent = Intent(b, GuardService::class.java)
                    guardIntent.putExtra("cmd", 0x2)
                    // From API 26 on, GuardService is started with startForegroundService, which
                    // the platform requires for background starts; earlier versions use
                    // startService.
                    if (Build.VERSION.SDK_INT >= 26) {
                        b.startForegroundService(guardIntent)
                    } else {
                        b.startService(guardIntent)
                    }
                    // killProcessRunnable runs 2000 ms later. An exception earlier in this block
                    // skips the post, and every exception here is ignored.
                    b.mainHandler.postDelayed(b.killProcessRunnable, 2000L)
                } catch (ignored: Exception) {
                }
            }
            else -> {
                DNSSD.b(b as Array<DNSSDService>)
            }
        }
    }
}
