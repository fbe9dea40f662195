/*
 * Runnable that uses the integer a to choose one action against b. The actions are: report a
 * loading-video event for the current playback session, make two app list buttons focusable, close
 * the video player, stop device-name discovery, reset a network diagnosis screen, or forward a
 * push event. Each branch casts b to its own type, so the constructor arguments must match the
 * chosen a.
 */
package androidx.room

import com.dalsaria.screencast.applist.AppListActivity
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2
import com.dalsaria.screencast.settings.diagnosis.NetDiagnosisActivity
import app.runtime.tasks.PlaybackController
import io.netty.channel.ChannelHandlerContext
import rtsp.server.MediaInfo2
import app.discovery.DeviceNameManager
import airplay.AirplayEvents
import logging.Logger
import push.PushMessageHandler
import java.util.Collections

class p_2(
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
                // With no session there is nothing to report, so the branch does nothing.
                if (device != null) {
                    // A missing media info or session id is sent as "0".
                    val value = (device.mediaInfo as MediaInfo2?)?.sessionId ?: 0
                    AirplayEvents.sendLoadingVideo(
                        device.lastContext as ChannelHandlerContext,
                        device.clientId as String,
                        value.toString(),
                    )
                }
            }
            2 -> {
                b as AppListActivity
                b.llSetting.isFocusable = true
                b.llQrCast.isFocusable = true
            }
            3 -> {
                b as VideoPlayerActivity2
                // In AirPlay mode with the helper open, the activity stays open and only shows a
                // message.
                if (b.airplayMode && AppConfig2.isAirplayHelperOpen()) {
                    // R.string.airplay_helper_open_toast
                    b.showMessage(b.getString(2131886119))
                } else {
                    val now = System.currentTimeMillis()
                    val playerView = b.videoPlayerView
                    if (playerView != null) {
                        // -1 clears any pending seek before the player is released.
                        playerView.pendingSeekPosition = -1L
                        playerView.mediaPlayer.release2()
                    }
                    // Logs how many milliseconds the release took, measured from now.
                    Logger.log("VideoPlayerActivity2", "end -star :${System.currentTimeMillis() - now}")
                    b.finish()
                }
            }
            4 -> {
                b as DeviceNameManager
                // Failures are printed, not thrown, so acceptingDevices is already false even if a
                // listener's stop throws partway through the loop.
                kotlin.runCatching {
                    Logger.log(b.tag, "..handleMessage: STOP_DISCOVER Thread.name: ${Thread.currentThread().name}")
                    b.acceptingDevices = false
                    b.listeners.forEach { it.stop() }
                }.onFailure {
                    it.printStackTrace()
                }
            }
            5 -> {
                b as NetDiagnosisActivity
                // All four steps are set to state 4, but only the first three get new
                // descriptions.
                b.binding.step1.setStepDesc(b.resources.getString(2131886392))
                b.binding.step1.setState(4)
                b.binding.step2.setStepDesc(b.resources.getString(2131886394))
                b.binding.step2.setState(4)
                b.binding.step3.setStepDesc(b.resources.getString(2131886399))
                b.binding.step3.setState(4)
                b.binding.step4.setState(4)
                b.setDiagnosing(true)
            }
            else -> {
                b as PushMessageHandler
                b.listener.onPushEvent()
            }
        }
    }
}
