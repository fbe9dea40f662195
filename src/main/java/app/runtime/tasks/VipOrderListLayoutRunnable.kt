/*
 * Runs one of several jobs picked by taskIndex, with target cast to the expected type. Index 0
 * ends a playback session. It sends a stopped event and then an itemRemoved event on the session's
 * last channel context, then closes that channel. Index 1 reports an error for the discoverer's
 * service type through its callback. Index 2 puts focus on the first row of the order list.
 */
package app.runtime.tasks

import airplay.AirplayEvents
import logging.Logger
import com.dalsaria.screencast.mirror.discover.DnssdDiscoverer
import com.dalsaria.screencast.vip.VipOrderActivity
import io.netty.channel.ChannelHandlerContext
import rtsp.server.MediaInfo2
import vip.VipOrder
import java.nio.charset.Charset

class VipOrderListLayoutRunnable(
    val target: Any,
    val taskIndex: Int
) : Runnable {
    override fun run() {
        when (taskIndex) {
            0 -> {
                val controller = target as PlaybackController
                val session = controller.session
                if (session != null) {
                    val mediaInfo = session.mediaInfo as MediaInfo2?
                    val sessionId = mediaInfo?.sessionId ?: 0
                    val context = session.lastContext as ChannelHandlerContext?
                    val appleSessionId = session.clientId as String?
                    val itemId = mediaInfo?.sessionId ?: 0
                    val sessionIdText = sessionId.toString()
                    Logger.i("a", "stopVideo: ")
                    val stoppedEvent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n<plist version=\"1.0\">\n<dict>\n <key>category</key>\n <string>video</string>\n <key>sessionID</key>\n <integer>" +
                            itemId + "</integer>\n <key>state</key>\n <string>stopped</string>\n</dict>\n</plist>"
                    // The itemRemoved event also carries the session id text as its uuid string.
                    val removedEvent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n<plist version=\"1.0\">\n<dict>\n <key>category</key>\n <string>video</string>\n <key>sessionID</key>\n <integer>" +
                            itemId +
                            "</integer>\n <key>type</key>\n <string>itemRemoved</string>\n <key>uuid</key>\n <string>" +
                            sessionIdText + "</string>\n</dict>\n</plist>\n"
                    // Order matters: stopped, then itemRemoved, both written before the channel is
                    // closed below.
                    AirplayEvents.sendEvent(context, appleSessionId, stoppedEvent.toByteArray(Charset.defaultCharset()))
                    AirplayEvents.sendEvent(context, appleSessionId, removedEvent.toByteArray(Charset.defaultCharset()))
                    try {
                        (session.lastContext as ChannelHandlerContext?)?.channel()?.close()
                    } catch (e: Exception) {
                        // Errors while closing the channel are ignored
                    }
                    Logger.i(controller.tag, "stop: channel close")
                }
            }

            1 -> {
                val discoverer = target as DnssdDiscoverer
                // With no callback set, nothing is reported.
                discoverer.callback?.onError(discoverer.serviceType)
            }

            2 -> {
                val activity = target as VipOrderActivity
                // The view holder is null when adapter position 0 is not laid out, for example
                // after scrolling.
                val itemView = activity.binding.recyclerView.findViewHolderForAdapterPosition(0)?.itemView
                if (itemView != null) {
                    itemView.requestFocus()
                    return
                }
                // Fallback: focus the first attached child, whatever its position. An empty list
                // leaves focus unchanged.
                activity.binding.recyclerView.getChildAt(0)?.requestFocus()
            }

            else -> {
                target as VipOrder.VipOrderAction
                throw NullPointerException()
            }
        }
    }
}
