/*
 * Performs one UI task chosen by key, casting target and arg to the types that branch expects; a
 * mismatched pair fails with a ClassCastException. Key 0 writes text into the net speed view, key
 * 1 fills the music title and lyric views, and key 2 shows the network-disconnected dialog. Every
 * other key restarts the DLNA helper: it stops it and queues a single delayed start message that
 * carries the name.
 */
package com.dalsaria.screencast.player

import android.os.Message
import android.text.TextUtils
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.startup.MirrorVideoActivity
import com.dalsaria.screencast.startup.MultiMirrorVideoActivity
import com.dalsaria.screencast.startup.StartupService
import app.helper.NetworkDialogHelper
import app.dlna.DlnaHelper
import logging.Logger
import app.mirror.discovery.MusicInfo

/**
 * Runs one of several small UI tasks, selected by [key].
 */
class DispatchRunnable(
    private val target: Any?,
    private val arg: Any?,
    private val key: Int
) : Runnable {

    override fun run() {
        when (key) {
            0 -> (target as PlayerControllerView).binding.netspeedTv.setText(arg as String)
            1 -> {
                val musicInfo = arg as MusicInfo?
                val str: String?
                if (musicInfo != null) {
                    val titleEmpty = TextUtils.isEmpty(musicInfo.title)
                    val creatorEmpty = TextUtils.isEmpty(musicInfo.creator)
                    val artistEmpty = TextUtils.isEmpty(musicInfo.artist)
                    val albumEmpty = TextUtils.isEmpty(musicInfo.album)
                    // The summary joins the fields that are not empty in the order title, creator,
                    // artist, album, with " / " between them. For example, title "A", no creator
                    // or artist, and album "B" gives "A / B".
                    val joined = if (!titleEmpty || !creatorEmpty || !artistEmpty || !albumEmpty) {
                        val sb = StringBuilder()
                        if (!titleEmpty) {
                            sb.append(musicInfo.title)
                        }
                        if (!creatorEmpty) {
                            if (sb.length > 0) {
                                sb.append(" / ")
                            }
                            sb.append(musicInfo.creator)
                        }
                        if (!artistEmpty) {
                            if (sb.length > 0) {
                                sb.append(" / ")
                            }
                            sb.append(musicInfo.artist)
                        }
                        if (!albumEmpty) {
                            if (sb.length > 0) {
                                sb.append(" / ")
                            }
                            sb.append(musicInfo.album)
                        }
                        if (sb.length <= 0) null else sb.toString()
                    } else {
                        null
                    }
                    // The string resource is used when musicInfo has no non-empty field.
                    str = joined ?: (target as MirrorVideoActivity).getString(
                        R.string.dialog_message_music_detail_title
                    )
                } else {
                    // A null musicInfo gets the same fallback title, and its lyric view is then
                    // cleared to null.
                    str = (target as MirrorVideoActivity).getString(R.string.dialog_message_music_detail_title)
                }
                (target as MirrorVideoActivity).tvMusicTitle.text = str
                (target as MirrorVideoActivity).tvMusicLyric.text = musicInfo?.lyric
            }
            2 -> {
                val mirrorDeviceInfo = arg as MirrorDeviceInfo
                Logger.log(
                    "MultiMirrorVideoActivity", "onMirrorDeviceInfoChanged: show dialog2"
                )
                NetworkDialogHelper.showNetworkDisconnectedDialog(target as MultiMirrorVideoActivity, mirrorDeviceInfo)
            }
            else -> {
                val startupService = target as StartupService
                val name = arg as String
                val helper = startupService.dlnaController.value as DlnaHelper
                Logger.log("f", "restart: ")
                helper.stop()
                Logger.log("f", "start: ")
                // Removing pending message 1 first ensures that only one start message is ever
                // queued, even if restarts come in fast.
                helper.handler.removeMessages(1)
                val message: Message = helper.handler.obtainMessage(1)
                message.obj = name
                // The delay is 0 only when lastStartTime is at least 2000 ms later than the
                // current time; otherwise it is 2000 ms. For example, a lastStartTime equal to now
                // gives 2000 ms.
                val delay = if (helper.lastStartTime - System.currentTimeMillis() >= 2000L) 0L else 2000L
                helper.handler.sendMessageDelayed(message, delay)
            }
        }
    }
}
