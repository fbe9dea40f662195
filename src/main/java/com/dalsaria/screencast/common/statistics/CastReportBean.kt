/*
 * Collects the figures for one cast session. The random id and the start time are fixed when the
 * object is built. The add methods bump counters, and the lists and the map stay null until their
 * first entry is added. setCastStop turns the elapsed time into whole seconds, and it only does so
 * while no duration has been recorded yet.
 */
package com.dalsaria.screencast.common.statistics

import androidx.annotation.Keep
import java.util.UUID
import q7.b_2

@Keep
class CastReportBean(
    /**
     * 投屏类型
     */
    @b_2(value = "cast_type")
    val castType: Int,
) {
    /**
     * 投屏id
     */
    @b_2(value = "cast_id")
    val castId = UUID.randomUUID().toString()

    /**
     * 投屏时长 秒时间
     */
    @b_2(value = "cast_time")
    private var castTime: Long = 0

    /**
     * 内容分辨率
     */
    @b_2(value = "content_images")
    var resolutionRatio: String? = null

    /**
     * 投屏开始时间
     */
    @Transient
    private val startTime = System.currentTimeMillis()
    @b_2(value = "decode_type")
    private var decodeType: MutableList<String>? = null//解码方式

    /**
     * h264  h265
     */
    @b_2(value = "content_video_codec")
    var contentVideoCodec: String? = null

    @b_2(value = "content_audio_codec")
    var contentAudioCodec: String? = null

    @b_2(value = "lay_type")
    private var layType: Int = 0
    @b_2(value = "lag_num")
    private var lagNum: Int = 0//卡顿次数
    @b_2(value = "func_set")
    private var funcSet: MutableMap<String, String>? = null//功能点设置
    /**
     * 投屏错误类型
     */
    @b_2(value = "error_type")
    var errorType: String? = null
    /**
     * 投屏码率
     */
    @b_2(value = "content_speed")
    private var contentSpeed: MutableList<Float>? = null

    @b_2(value = "loading_num")
    private var loadingNum: Int = 0//缓冲次数

    /**
     * 视频名
     */
    @b_2(value = "content_name")
    var contentName: String? = null
    /**
     * 机型
     */
    var model: String? = null
    /**
     * 视频路径
     */
    @b_2(value = "content_url")
    var contentUrl: String? = null

    fun addLayType() {
        layType++
    }

    fun addLoadingNum() {
        loadingNum++
    }

    fun addLagNum() {
        lagNum++
    }

    /**
     * A null value is dropped. A repeated key replaces its earlier value in the lazily created
     * map.
     */
    fun addFuncSet(key: String, value: String?) {
        if (value == null) return
        if (funcSet == null)
            funcSet = HashMap()
        funcSet!![key] = value
    }

    /**
     * Null readings are skipped, so the list stays null if no non-null reading ever arrives.
     */
    fun addContentSpeed(contentSize: Float?) {
        if (contentSize == null) return
        if (contentSpeed == null) {
            contentSpeed = ArrayList()
        }
        contentSpeed!!.add(contentSize)
    }


    /**
     * A duration is written only while castTime is still 0. For example, starting at 10,000 ms and
     * stopping at 75,500 ms stores 65, because the fraction is cut off. A session stopped within
     * its first second also stores 0, so a later call can still overwrite it.
     */
    fun setCastStop() {
        if (castTime == 0L)
            castTime = (System.currentTimeMillis() - startTime) / 1000
    }


    /**
     * Duplicate types are kept, in the order they were added.
     */
    fun addDecodeType(type: String) {
        if (decodeType == null) decodeType = ArrayList()
        decodeType!!.add(type)
    }


    companion object {
        const val VIDEO_CODEC_H264 = "h264"
        const val VIDEO_CODEC_H265 = "h265"
    }
}
