/*
 * Runs one of several small UI or playback jobs, picked by taskIndex and run against target, which
 * is cast to the type that index expects. A target that doesn't match its index fails with
 * ClassCastException when run() is called. Index 0 marks the session's media as paused and sends a
 * paused event to the client. The other indexes pause the video view, start device discovery, show
 * a toast, finish the diagnosis activity, or close a login socket.
 */
package app.runtime.tasks

import airplay.AirplayEvents
import android.app.Activity
import app.discovery.DeviceNameManager
import app.user.login.LoginSocketListener
import logging.Logger
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2
import com.dalsaria.screencast.settings.MoreSettingsActivity
import com.dalsaria.screencast.settings.diagnosis.NetDiagnosisActivity
import io.netty.channel.ChannelHandlerContext
import rtsp.server.MediaInfo2
import java.nio.charset.Charset

/**
 * Constructed with a target object and an index. run() uses the index to choose the job and casts
 * target to match, so the two must be paired by the caller.
 */
class DeviceDiscoveryTask(
    val target: Any,
    val taskIndex: Int
) : Runnable {
    override fun run() {
        when (taskIndex) {
            0 -> {
                // With no session there is nothing to report, so no event is sent.
                val session = (target as PlaybackController).session
                if (session != null) {
                    val mediaInfo = session.mediaInfo as MediaInfo2?
                    val sessionId: Int
                    if (mediaInfo != null) {
                        // A negative rate marks the video as paused
                        mediaInfo.rate = -Math.abs(mediaInfo.rate)
                        // This id goes into the event body so the client can match the event to
                        // its video session.
                        sessionId = mediaInfo.sessionId
                    } else {
                        // Without media info the event still goes out, with sessionID 0.
                        sessionId = 0
                    }
                    val context = session.lastContext as ChannelHandlerContext?
                    val appleSessionId = session.clientId as String?
                    val sessionIdText = sessionId.toString()
                    Logger.i("a", "pauseVideo: ")
                    // The event is a property-list XML document whose dict has category video, the
                    // session id and state paused. It is encoded with the platform default charset
                    // and sent on the session's last channel context, tagged with its client id.
                    AirplayEvents.sendEvent(
                        context, appleSessionId,
                        ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n<plist version=\"1.0\">\n<dict>\n <key>category</key>\n <string>video</string>\n <key>sessionID</key>\n <integer>"
                                + sessionIdText + "</integer>\n <key>state</key>\n <string>paused</string>\n</dict>\n</plist>")
                            .toByteArray(Charset.defaultCharset())
                    )
                }
            }

            1 -> {
                val activity = target as VideoPlayerActivity2
                // runCatching swallows any exception from pause(). A null videoPlayerView skips
                // the call.
                runCatching {
                    activity.videoPlayerView?.pause()
                }
            }

            2 -> {
                val manager = target as DeviceNameManager
                Logger.i(manager.tag, "handleMessage: START_DISCOVER Thread.name: " + Thread.currentThread().name)
                // The flag is set before any listener is started.
                manager.acceptingDevices = true
                for (listener in manager.listeners) {
                    listener.start()
                }
            }

            3 -> {
                val activity = target as MoreSettingsActivity
                // R.string.vip_purchase_login_failed
                val message = activity.getString(2131886648)
                activity.showToast(message)
            }

            4 -> {
                val activity: Activity = target as NetDiagnosisActivity
                activity.finish()
            }

            else -> {
                (target as LoginSocketListener).manager.closeSocket()
            }
        }
    }
}
