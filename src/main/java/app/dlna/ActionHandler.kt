/*
 * Routes an incoming cast request, made of a metadata string and a URI, either to an installed
 * third-party app or to the DlnaCallback method for video, image or audio. The media kind comes
 * first from class strings in the metadata, then from the Content-Type of an HTTP HEAD response,
 * and otherwise defaults to video. A single shared instance keeps the current player and the last
 * kind. When the kind changes, the old player is stopped and dropped, so later controls such as
 * SeekTask only reach a player of the current kind.
 */
package app.dlna

import android.text.TextUtils
import android.util.Log
import logging.Logger
import app.playback.PlaybackControl
import app.upnp.DidlParser
import app.upnp.HttpClientHolder
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.dlna.dmr.JumpSupportList
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.analytics.MobclickAgent
import com.umeng.umcrash.UMCrash
import okhttp3.Request
import java.net.URI

class ActionHandler {
    @JvmField
    val tag = "DLNAActionHandler"
    @JvmField
    var player : PlaybackControl? = null
    @JvmField
    var playerListener:PlaybackControl.PlaybackListener?=null
    /**
     * Set by DlnaMessageHandler when DLNA starts. While it is null, setUrl still resolves the kind
     * and resets the player but dispatches nothing.
     */
    var callback: DlnaCallback?=null
    companion object{
        @JvmStatic
        val instance: ActionHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            ActionHandler()
        }
    }

    @JvmField
    var lastType: String?=null//缓存上次画面type

    fun setUrl(uriMetaData: String?, uri: URI) {
        Logger.log(tag, "setUrl: uri:$uri")
        Logger.log(tag, "setUrl: uriMetaData: $uriMetaData")
        var jumpConfig:JumpSupportList.JumpConfig?=null
        var url: String? = null
        try {
            // If this throws, url stays null and the HEAD probe below is skipped.
            url = uri.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val config = AppConfig2.castConfig
        // A missing config counts as 1 (enabled). Any other value disables both the third-party
        // jump check and the video jumpConfig lookup.
        val jumpSwitch = config?.jump_bright_time_switch ?: 1
        val openVideoJump = jumpSwitch == 1
        var needJumpThirdPartApp = false
        if (openVideoJump) {
            val supportList = JumpSupportList.jumpSupports
            if (TextUtils.isEmpty(uriMetaData)) {
                Logger.log("ScreenCast", "uriMetaData empty")
            } else {
                val contentProvider = DidlParser.extractTag(uriMetaData, "db_content_provider")
                val empty = TextUtils.isEmpty(contentProvider)
                Log.e("ScreenCast", "db_content_provider:$contentProvider")
                if (!empty) {
                    val application = Utils.getApp()
                    try {
                        // Each analytics call has its own try, so one failing does not block the
                        // other or the cast.
                        MobclickAgent.onEvent(application, "cast_contain_xianshiguang_id")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    try {
                        TalkingDataSDK.onEvent(application, "cast_contain_xianshiguang_id", 0.0, null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (!empty) {
                    val configMap = JumpSupportList.jumpConfigs
                    // The jump needs a config for this provider whose package is non-empty and
                    // installed. For example, a known provider whose app is not installed falls
                    // through to normal type detection.
                    if (configMap.containsKey(contentProvider)) {
                        val supportConfig = configMap[contentProvider]
                        if (supportConfig != null) {
                            val pkg = supportConfig.pkg
                            Logger.log(
                                "ScreenCast",
                                "App-" + supportConfig.appName + " is installed: " + AppUtils.isAppInstalled(pkg),
                            )
                            needJumpThirdPartApp = !TextUtils.isEmpty(pkg) && AppUtils.isAppInstalled(pkg)
                        }
                    }
                }
            }
        }
        Log.e(tag, "setUrl:needJumpThirdPartApp: $needJumpThirdPartApp")
        if (needJumpThirdPartApp) {
            // The returned config comes from findJumpConfig on the whole metadata, not from the
            // configMap entry. Returning here skips type detection, so lastType and player stay
            // unchanged.
            jumpConfig = JumpSupportList.findJumpConfig(uriMetaData)
            callback?.jumpThirdPartApp(uriMetaData, uri, jumpConfig)
            return
        }

        var currentType: String? = null
        if (!TextUtils.isEmpty(uriMetaData)) {
            // These are plain substring checks in this order, so metadata that contains both the
            // video and image class strings counts as video.
            if (uriMetaData!!.contains("object.item.videoItem")) {
                currentType = "video"
            } else if (uriMetaData.contains("object.item.imageItem")) {
                UMCrash.generateCustomLog("uriMetaData:$uriMetaData", "DLNAActionHandler-Image")
                currentType = "image"
            } else if (uriMetaData.contains("object.item.audioItem")) {
                currentType = "audio"
            }
        }
        // The probe runs only when the metadata gave no kind. The "http" prefix also matches https
        // URLs.
        if (currentType == null && url != null && url.startsWith("http")) {
            Log.e(tag, "setUrl: get type from url")
            try {
                val client = HttpClientHolder.instance.value.client

                val request = Request.Builder()
                        .url(url)
                        .method("HEAD", null)
                        .build()
                // execute() is synchronous, so setUrl blocks on the network until the HEAD
                // response arrives or the call fails.
                val response = client.newCall(request).execute()
                val contentType = response.headers.get("content-type")
                contentType?.let {
                    // Only the prefix is checked: "video/mp4" gives video, while
                    // "application/octet-stream" gives null and falls through to the default
                    // below.
                    currentType =  when {
                        it.startsWith("image") ->{
                            UMCrash.generateCustomLog("contentType:$contentType", "DLNAActionHandler-Image")
                            "image"
                        }
                        it.startsWith("video") -> "video"
                        it.startsWith("audio") -> "audio"
                        else -> null
                    }
                }
            } catch (e: Exception) {
                // Network and parse errors are swallowed, which leaves currentType null so it
                // becomes video below.
                e.printStackTrace()
            }
        }
        // isEmpty is also true for null, so every unresolved case ends up as video.
        if (TextUtils.isEmpty(currentType)) {
            Log.e(tag, "setUrl: get type from default video")
            UMCrash.generateCustomLog("error metadata :" + uriMetaData + ",url:" + url, "DLNAActionHandler-other")
            currentType = "video"
        }
        Log.e(tag, "setUrl: lastType: $lastType")
        Log.e(tag, "setUrl: current Type: $currentType")
        // For example, lastType "audio" followed by current "video" stops and drops the audio
        // player. Two calls of the same kind in a row keep the existing player.
        if (lastType != currentType) {
            Log.e(tag, "setUrl: close old")
            player?.stop()
            player = null
            lastType = currentType
        }
        when (currentType) {
            "video" -> {
                if (openVideoJump) {
                    // With the jump switch off, jumpConfig stays null for video.
                    jumpConfig = JumpSupportList.findJumpConfig(uriMetaData)
                }
                Log.e(tag, "setUrl: video jumpConfig:$jumpConfig")
                callback?.playVideo(uriMetaData,uri,jumpConfig)
                return
            }
            "image" -> {
                Log.e(tag, "setUrl: image")
                UMCrash.generateCustomLog("goToImage:" + uri + "", "DLNAActionHandler-Image")
                callback?.showImage(uri)
                return
            }
            "audio" -> {
                Log.e(tag, "setUrl: audio ")
                callback?.playAudio(uriMetaData,uri)
                return
            }
            else -> {
            }
        }
        Log.e(tag, "setUrl: other")
    }
}
