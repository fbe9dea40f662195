/*
 * Base for a server that advertises this device as a receiver, holding three string maps for
 * subclasses: infoParams, raopTxtRecords and airplayTxtRecords. Subclasses supply start() and
 * getStatus(). buildParams() clears and refills all three maps. It picks a device id, chooses
 * H.265 or H.264 by combining the cast config with a scan of the device's decoders, records that
 * decoder's largest resolution, then writes the fixed TXT values. getInfoParams() builds the maps
 * lazily on first use and then rewrites the "rs" entry on each call.
 */
package com.dalsaria.screencast.mirror_common.server

import android.annotation.SuppressLint
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import android.text.TextUtils
import logging.Logger
import app.util.AppConstants
import app.util.SpecialModelList
import com.blankj.utilcode.util.DeviceUtils
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.common.config.CastConfig
import kotlinx.coroutines.b0_2
import java.util.HashMap
import java.util.Locale

abstract class AirPlayServer @SuppressLint("MissingPermission") constructor() {
    @JvmField
    protected val infoParams: MutableMap<String, String?> = HashMap()
    @JvmField
    protected val raopTxtRecords: MutableMap<String, String?> = HashMap()
    @JvmField
    protected val airplayTxtRecords: MutableMap<String, String?> = HashMap()
    @JvmField
    protected var listener: RegistrationListener? = null
    @JvmField
    var serviceName: String? = null
    open fun setListener(listener: RegistrationListener?) {
        this.listener = listener
    }

    abstract fun start()
    abstract fun getStatus(level: Int): Int
    protected fun buildParams()  {
        // Clearing first means a rebuild never keeps entries from an earlier call.
        infoParams.clear()
        raopTxtRecords.clear()
        airplayTxtRecords.clear()
        val uniqueId = b0_2.a.a()
        var mac = b0_2.h()
        // When h() yields an empty or all-zero string, the same b0_2.a.a() value used for uniqueId
        // becomes the deviceid.
        if (TextUtils.isEmpty(mac) || "00:00:00:00:00:00" == mac) {
            mac = b0_2.a.a()
        }
        infoParams["deviceid"]=mac
        val h265Support: Boolean
        val castConfig: CastConfig? = AppConfig2.castConfig
        // True only when the configured code type equals "H265" ignoring case. For example, "h265"
        // gives true, while "H264", null or empty give false.
        h265Support = if (!TextUtils.isEmpty(castConfig?.ykq_screen_video_code_type)) {
            val castConfig2: CastConfig? = AppConfig2.castConfig
            "H265" == castConfig2?.ykq_screen_video_code_type?.uppercase(
                Locale.ROOT
            )
        } else {
            false
        }
        val specialList: List<String> = SpecialModelList.specialModels
        // h265 is used only when the model is not listed and an hevc decoder exists
        var isSupport265 = false
        try {
            // The model is trimmed and uppercased, so entries in specialList must be in this same
            // form to match. The same form is later written to "model".
            val model = DeviceUtils.getModel().trim { it <= ' ' }.uppercase(Locale.getDefault())
            if (specialList.contains(model)) {
                Logger.debug("o", "model: $model does not use h265")
            } else {
                // The first codec whose lowercased name contains both "decoder" and "hevc" counts
                // as H.265 support. The name is the only thing checked.
                val codecCount = MediaCodecList.getCodecCount()
                for (i in 0 until codecCount) {
                    val type = MediaCodecList.getCodecInfoAt(i).name
                    if (type != null) {
                        val lowercaseName = type.lowercase(Locale.getDefault())
                        if (lowercaseName.contains("decoder") && lowercaseName.contains("hevc")) {
                            Logger.debug("o", "model: $model will use h265")
                            isSupport265 = true
                            break
                        }
                    }
                }
                if (!isSupport265) {
                    Logger.debug("o", "model: $model does not use h265")
                }
            }
        } catch (e: Exception) {
        }
        // Both must hold. For example, a config of "H265" on a model in specialList still gives
        // false and takes the H.264 path.
        val useH265 = isSupport265 && h265Support
        val cV = "" + util.AppInfo.versionCode
        var h265MaxSupportW: Int
        var h265MaxSupportH: Int
        // The chosen branch scans for the matching decoder. res or info stays {0, 0} if no decoder
        // matches, the SDK is LOLLIPOP or lower, or an exception is swallowed, which makes maxR
        // "0-0".
        if (useH265) {
            val res = IntArray(2)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                try {
                    val codecCount = MediaCodecList.getCodecCount()
                    for (i in 0 until codecCount) {
                        val mediaCodecInfo = MediaCodecList.getCodecInfoAt(i)
                        val type = mediaCodecInfo.name
                        if (type != null) {
                            val lowercaseName = type.lowercase(Locale.getDefault())
                            if (lowercaseName.contains("decoder") && lowercaseName.contains("hevc")) {
                                Logger.debug("o", "isH265EncoderSupportSize:name:$lowercaseName")
                                // Only the first matching decoder's limits are used: the upper
                                // ends of its supported width and height ranges.
                                val videoCapabilities = mediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC).videoCapabilities
                                val supportedHeights = videoCapabilities.supportedHeights
                                res[0] = videoCapabilities.supportedWidths.upper
                                res[1] = supportedHeights.upper
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            h265MaxSupportW = res[0]
            h265MaxSupportH = res[1]
        } else {
            val info = IntArray(2)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                try {
                    val codecCount = MediaCodecList.getCodecCount()
                    for (i in 0 until codecCount) {
                        val mediaCodecInfo = MediaCodecList.getCodecInfoAt(i)
                        val type = mediaCodecInfo.name
                        if (type != null) {
                            val lowercaseName = type.lowercase(Locale.getDefault())
                            if (lowercaseName.contains("decoder") && lowercaseName.contains("avc")) {
                                Logger.debug("o", "isH264EncoderSupportSize:name:$lowercaseName")
                                val capabilitiesForType = mediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC)
                                val videoCapabilities = capabilitiesForType.videoCapabilities
                                Logger.debug("o", "h264EncoderSupportSize: capabilitiesForType:$capabilitiesForType")
                                val supportedHeights = videoCapabilities.supportedHeights
                                Logger.debug("o", "h264EncoderSupportSize: videoCapabilities:$videoCapabilities")
                                val supportedWidths = videoCapabilities.supportedWidths
                                Logger.debug("o", "h264EncoderSupportSize: supportedWidths:$supportedWidths")
                                Logger.debug("o", "h264EncoderSupportSize: supportedHeights:$supportedHeights")
                                info[0] = supportedWidths.upper
                                info[1] = supportedHeights.upper
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // Despite the names, in this branch these hold the H.264 decoder's limits.
            h265MaxSupportW = info[0]
            h265MaxSupportH = info[1]
        }
        infoParams["cV"]=cV
        infoParams["mV"]="100"
        infoParams["h265"]=if (useH265) "1" else "0"
        // Written as width-height. For example, a decoder limit of 4096 by 2304 gives "4096-2304".
        infoParams["maxR"]=h265MaxSupportW.toString() + "-" + h265MaxSupportH
        infoParams["au"]="1"
        infoParams["model"]=DeviceUtils.getModel().trim { it <= ' ' }.uppercase(Locale.getDefault())
        // "nc" is added only on API level 34 (UPSIDE_DOWN_CAKE) and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            infoParams["nc"]="1"
        }
        // airplay deviceid is uniqueId when b0_2.a.c accepts it, otherwise b0_2.a.g(). This value
        // can differ from infoParams deviceid.
        if (b0_2.a.c(uniqueId)) {
            airplayTxtRecords["deviceid"]=uniqueId
        } else {
            airplayTxtRecords["deviceid"]=b0_2.a.g()
        }
        // features/ft, model/am, pk, srcvers/vs and vv are written with the same values in both
        // TXT maps, so a change to one needs the same change in the other.
        airplayTxtRecords["features"]="0x527FFFF7,0x1E"
        airplayTxtRecords["flags"]="0x4"
        airplayTxtRecords["model"]="AppleTV2,1"
        airplayTxtRecords["pk"]="b07727d6f6cd6e08b58ede525ec3cdeaa252ad9f683feb212ef8a205246554e7"
        airplayTxtRecords["pi"]="2e388006-13ba-4041-9a67-25dd4a43d536"
        airplayTxtRecords["srcvers"]="220.68"
        airplayTxtRecords["vv"]="2"
        raopTxtRecords["ch"]="2" //1:单通道 2：双通道
        raopTxtRecords["cn"]="0,1,2,3" //支持的音频压缩方式
        raopTxtRecords["da"]="true"
        raopTxtRecords["et"]="0,3,5" //TXT_ET_RSA在AirTunes中使用的加密方
        raopTxtRecords["vv"]="2"
        raopTxtRecords["ft"]="0x527FFFF7,0x1E"
        raopTxtRecords["am"]="AppleTV2,1"
        raopTxtRecords["md"]="0,1,2" //支持的metadata类型，0文本，1画，2播放进度
        raopTxtRecords["rhd"]="5.6.0.0"
        raopTxtRecords["pw"]="false" //是否需要密码
        raopTxtRecords["sr"]="44100" //采样率
        raopTxtRecords["ss"]="16" //采样位，16bit
        raopTxtRecords["sv"]="false"
        raopTxtRecords["tp"]="UDP" //传输协议，UDP/TCP
        raopTxtRecords["txtvers"]="1" //TXT记录版本，1
        raopTxtRecords["sf"]="0x4"
        raopTxtRecords["vs"]="220.68"
        raopTxtRecords["vn"]="65537"
        raopTxtRecords["pk"]="b07727d6f6cd6e08b58ede525ec3cdeaa252ad9f683feb212ef8a205246554e7" //公钥固定值为当前值
    }

    /**
     * The build runs only while infoParams is empty, so the codec scan happens once unless
     * buildParams() is called again. "rs" is rewritten on every call: exactly "1080P" gives
     * "1080P", and any other value, including null, gives "720P". The returned map is the live
     * field, so callers see later changes.
     */
    fun getInfoParams(): Map<String, String?> {
        if (infoParams.isEmpty()) {
            buildParams()
        }
        val resolution = AppConfig2.resolution()
        Logger.debug("IBroadcastServer", "resolution:$resolution")
        if ("1080P" == resolution) {
            infoParams["rs"]="1080P"
        } else {
            infoParams["rs"]="720P"
        }
        return infoParams
    }

    interface RegistrationListener {
        fun onRegistered(data: RegistrationData)

        fun onUnregistered(data: RegistrationData)

        fun onError()

        fun onUpdated(data: RegistrationData)
    }
}
