/*
 * Runs one of several jobs picked by taskIndex, with target cast to the type that index expects.
 * Index 0 is the playing counterpart of the paused event: it makes the rate positive and sends a
 * playing event. Index 2 runs a blocking mDNS browse on the calling thread. It marks the browser
 * as listening and receives datagrams until the first socket timeout, the browser's timeout or
 * deactivation. It then marks the browser finished and builds services from the matching PTR
 * records. Index 3 reads the network type, stores it in NetworkState and tells each network
 * listener whether the device is connected.
 */
package app.runtime.tasks

import airplay.AirplayEvents
import app.util.LogUtils
import app.util.NetworkState
import app.vip.restriction.CastSessionTracker
import com.blankj.utilcode.util.NetworkUtils
import com.dalsaria.screencast.common.utils.DbNetworkBroadcastReceiver
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2
import com.dalsaria.screencast.player.VideoPlayerView
import com.dalsaria.screencast.settings.diagnosis.NetDiagnosisActivity
import com.github.druk.dnssd.DNSSD
import com.github.druk.dnssd.DNSSDService
import dns.DnsPtrRecord
import io.netty.channel.ChannelHandlerContext
import mdns.MdnsService
import mdns.MdnsServiceBrowser
import rtsp.server.MediaInfo2
import java.net.DatagramPacket
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import java.util.concurrent.locks.ReentrantLock

class LayoutRunnable(
    val target: Any,
    val taskIndex: Int
) : Runnable {
    override fun run() {
        when (taskIndex) {
            0 -> {
                // A null session sends nothing.
                val session = (target as PlaybackController).session
                if (session != null) {
                    val mediaInfo = session.mediaInfo as MediaInfo2?
                    var sessionId = 0
                    // When there is no media info, sessionId stays 0 and the event still goes out.
                    if (mediaInfo != null) {
                        // A positive rate marks the video as playing
                        mediaInfo.rate = Math.abs(mediaInfo.rate)
                        sessionId = mediaInfo.sessionId
                    }
                    val context = session.lastContext as ChannelHandlerContext?
                    val appleSessionId = session.clientId as String?
                    val sessionIdText = sessionId.toString()
                    // Same plist as the paused event, with state playing. It is sent on the
                    // session's last context under its client id.
                    AirplayEvents.sendEvent(
                        context, appleSessionId,
                        ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n<plist version=\"1.0\">\n<dict>\n <key>category</key>\n <string>video</string>\n <key>sessionID</key>\n <integer>"
                                + sessionIdText + "</integer>\n <key>state</key>\n <string>playing</string>\n</dict>\n</plist>")
                            .toByteArray(Charset.defaultCharset())
                    )
                }
            }

            1 -> {
                (target as CastSessionTracker).tick()
            }

            2 -> {
                val browser = target as MdnsServiceBrowser
                val startTime = System.currentTimeMillis()
                (browser.lock as ReentrantLock).lock()
                // Both flags change together while browser.lock is held, and they are reset here
                // before the receive loop starts.
                browser.listening = true
                browser.finished = false
                (browser.lock as ReentrantLock).unlock()
                // lastResponseTime moves when a packet arrives or a receive fails, so the overall
                // limit runs from the start to the latest response. With a timeout of 3000 and a
                // response at 3200 ms, the loop ends after that packet is handled.
                var lastResponseTime = startTime
                // Since the loop only runs while this is zero, the first socket timeout ends it.
                var timeouts = 0
                // Keep receiving until a socket timeout, the overall timeout or a stop request
                while (timeouts == 0 && lastResponseTime - startTime < browser.timeout && browser.active) {
                    // Each datagram gets a fresh 9000-byte buffer, so handleResponse never sees
                    // data overwritten by a later receive. Longer datagrams are cut to 9000 bytes
                    // by DatagramSocket.
                    val buffer = ByteArray(9000)
                    val packet = DatagramPacket(buffer, 9000)
                    try {
                        LogUtils.debug("b", "Listening for responses...")
                        // Blocks until a datagram arrives or the socket's read timeout expires.
                        browser.socket.receive(packet)
                        lastResponseTime = System.currentTimeMillis()
                        LogUtils.debug("b", "Response received!")
                        try {
                            // An IllegalArgumentException from parsing only drops that packet, and
                            // listening goes on.
                            browser.handleResponse(packet)
                        } catch (e: IllegalArgumentException) {
                            LogUtils.debug("b", "Response was not a mDNS response packet, ignoring it")
                        }
                    } catch (e: SocketTimeoutException) {
                        e.printStackTrace()
                        timeouts++
                    } catch (e: Exception) {
                        LogUtils.logger?.logException("IOException while listening for mDNS responses: ", e)
                        // Other receive errors do not stop the loop. They move lastResponseTime
                        // forward like a response, and the overall limit still applies.
                        lastResponseTime = System.currentTimeMillis()
                    }
                }
                (browser.lock as ReentrantLock).lock()
                // finished is set before the records are read to build services.
                browser.finished = true
                (browser.lock as ReentrantLock).unlock()
                val records = browser.records
                for (record in records) {
                    // Only PTR records whose name equals the browse question's name start a
                    // service. The whole record list is passed along for building it.
                    if (record is DnsPtrRecord && record.name == browser.question.name) {
                        try {
                            // A failure to build one service is logged and skipped, and the
                            // remaining records are still processed.
                            val service = MdnsService.fromRecords(record, records)
                            browser.services.add(service)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            LogUtils.logger?.logError("b", "createFromRecords error:$e")
                        }
                    }
                }
            }

            3 -> {
                val receiver = target as DbNetworkBroadcastReceiver
                try {
                    // The stored type is cleared first, so if getNetworkType throws, NetworkState
                    // holds null instead of the previous type.
                    NetworkState.networkType = null
                    val type = NetworkUtils.getNetworkType()
                    NetworkState.networkType = type
                    // A null type throws here and is caught below, so no listener is notified.
                    // NETWORK_NO calls onDisconnected on every listener, and any other type calls
                    // onConnected with that type.
                    if (type!! == NetworkUtils.NetworkType.NETWORK_NO) {
                        for (listener in receiver.networkListeners) {
                            listener.onDisconnected()
                        }
                    } else {
                        for (listener in receiver.networkListeners) {
                            listener.onConnected(type)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            4 -> {
                val activity = target as VideoPlayerActivity2
                // Once the controls hide, the limited-time hint comes back unless the user is VIP
                // or the loading or panel UI is up.
                activity.showLimitedHintIfNeeded()
            }

            5 -> {
                val view = target as VideoPlayerView
                val player = view.mediaPlayer
                // Reapplies the display size from the player's current orientation, width and
                // height.
                player.resizeDisplayView(player.getVideoOrientation(), player.getVideoWidth(), player.getVideoHeight(), true)
            }

            6 -> {
                (target as NetDiagnosisActivity).startDiagnosis()
            }

            else -> {
                DNSSD.a(target as Array<DNSSDService>)
            }
        }
    }
}
