/*
 * A SurfaceView that owns one VideoPlayer backend at a time and binds it to the view's surface.
 * The backend is a software or hardware RalrerixVideoPlayer, or a SystemVideoPlayer, picked by
 * decodeType. Playback opens only once both a url and a surface exist: setSource stores the source
 * and calls openVideo, and surfaceCreated calls it again when the surface arrives. Player
 * callbacks are forwarded to stateListeners and sizeListeners. Size callbacks also drive
 * resizeDisplayView, which fits the view inside its max box or its parent. reopen swaps the
 * backend and carries the playback position over through pendingSeekPosition, which onPrepared
 * applies.
 */
package com.dalsaria.screencast.player

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import com.dalsaria.media.player.RalrerixPlayer
import app.util.BackgroundExecutor
import logging.Logger
import utils.ViewUtils

class MediaSurfaceView(context: Context) : SurfaceView(context, null), VideoPlayer.PlayerEventListener,
    SurfaceHolder.Callback, VideoPlayer.VideoSizeListener {

    /**
     * Passed to the player through setOptions on every openVideo; only setSource assigns it.
     */
    private var headers: Map<String, String>? = null
    /**
     * Applied as the player's rate right after open, so a later change reaches the player only on
     * the next openVideo.
     */
    var speed = 1.0f

    // 4: system player, 3: software decoding, anything else: hardware decoding
    var decodeType = 2
        /**
         * Changed only by reopen and setSource, so every backend switch goes through a reopen or a
         * new source.
         */
        private set

    /**
     * Null from surfaceDestroyed until the next surfaceCreated; while null, openVideo and
     * resizeDisplayView do nothing.
     */
    private var mSurface: Surface? = null
    private var mediaPlayer: VideoPlayer? = null
    val backend: VideoPlayer?
        get() = mediaPlayer
    private var autoPlay = true
    /**
     * Both listener collections stay null until a caller assigns them, and forwarding is skipped
     * while they are null.
     */
    var stateListeners: MutableSet<VideoPlayer.PlayerEventListener>? = null
    var sizeListeners: MutableList<VideoPlayer.VideoSizeListener>? = null
    var url: String? = null
        private set
    /**
     * Zero means "no seek pending", so a saved position of exactly 0 is never sought, which
     * matches a fresh start anyway.
     */
    private var pendingSeekPosition: Long = 0
    /**
     * The last orientation and size that resizeDisplayView accepted, used to skip repeated calls.
     */
    private var lastWidth = 0
    private var lastHeight = 0
    private var lastOrientation = 0
    /**
     * When both max values are nonzero they replace the parent's size as the box the video is
     * fitted into.
     */
    private var viewMaxWidth = 0
    private var viewMaxHeight = 0
    private val TAG = javaClass.simpleName

    init {
        // Without this registration surfaceCreated never runs and openVideo never finds a surface.
        holder.addCallback(this)
    }

    fun openVideo() {
        Logger.log(TAG, "openVideo: ,url empty " + TextUtils.isEmpty(url))
        Logger.log(TAG, "openVideo: surface null " + (mSurface == null))
        // Returning early here is expected: surfaceCreated calls openVideo again once the surface
        // exists.
        if (TextUtils.isEmpty(url) || mSurface == null) {
            return
        }
        // The event listener is detached before release so the old player's events no longer come
        // back through this view.
        if (mediaPlayer != null) {
            Logger.log(TAG, "openVideo: release")
            mediaPlayer?.setPlayerEventListener(null)
            mediaPlayer?.release()
        }
        // For example, 3 gives the software Ralrerix decoder, 4 gives the system player, and the
        // default 2 or any other value gives hardware decoding.
        when (decodeType) {
            3 -> mediaPlayer =
                RalrerixVideoPlayer(RalrerixPlayer.DecodeType.DECODE_TYPE_SOFTWARE)

            4 -> mediaPlayer = SystemVideoPlayer(context)
            else -> mediaPlayer = RalrerixVideoPlayer(RalrerixPlayer.DecodeType.DECODE_TYPE_HARDWARE)
        }
        Logger.log(TAG, "openVideo: decodeType $decodeType")
        Logger.log(TAG, "openVideo: mediaPlayer " + mediaPlayer?.javaClass?.name)
        // All listeners, the surface and the options are set before open(url); the rate is only
        // set after open.
        mediaPlayer?.setVideoSizeListener(this)
        mediaPlayer?.setSurface(mSurface)
        mediaPlayer?.setOptions(headers)
        mediaPlayer?.setPlayerEventListener(this)
        mediaPlayer?.open(url)
        mediaPlayer?.rate = speed
    }

    /**
     * Each new surface opens a fresh player. The position is not saved here, so playback resumes
     * only from a pending seek, if there is one.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        mSurface = holder.surface
        openVideo()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Only the reference is dropped; the player itself is left alone.
        mSurface = null
    }

    override fun onStateChanged(state: Int, subState: Int) {
      // Unlike the other callbacks, state changes are posted to BackgroundExecutor instead of
      // being forwarded inline.
      BackgroundExecutor.post(StateChangeDispatcher(this, state, subState))
    }

    override fun onPrepared() {
        Logger.log(TAG, "openSuccess: ")
        if (autoPlay) {
            mediaPlayer?.play()
        }
        stateListeners?.forEach {
            it.onPrepared()
        }
        // The seek runs after play and after the listeners are notified. It is then cleared so
        // that a later prepare does not seek again.
        if (pendingSeekPosition != 0L) {
            mediaPlayer?.seek(pendingSeekPosition)
            pendingSeekPosition = 0
        }
        resizeDisplayView(getVideoOrientation(), getVideoWidth(), getVideoHeight(), false)
    }

    val currentState: Int
        get() = if (mediaPlayer == null) {
            // Reports 7 when there is no player.
            7
        } else mediaPlayer!!.currentState

    override fun onSeekCompleted() {
        stateListeners?.forEach {
            it.onSeekCompleted()
        }
    }

    override fun onPlayCompleted() {
        stateListeners?.forEach {
            it.onPlayCompleted()
        }
    }

    override fun onError(what: Int, extra: Int) {
        stateListeners?.forEach {
            it.onError(what, extra)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Log.d(TAG, "onSizeChanged: ")
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        Log.d(TAG, "onLayout: ")
    }

    /**
     * The position is read before openVideo releases the old player, then restored in onPrepared.
     */
    private fun reopenInternal() {
        val currentPosition = mediaPlayer?.currentPosition
        Log.d(TAG, "reopenInternal: currentPosition:$currentPosition")
        pendingSeekPosition = currentPosition ?: 0
        openVideo()
    }

    /**
     * Here the player is released first. The GONE/VISIBLE toggle makes the SurfaceView rebuild its
     * surface, and pendingSeekPosition stays set, so whichever of openVideo or the next
     * surfaceCreated actually opens will seek.
     */
    private fun reopenInternal2() {
        val currentPosition = mediaPlayer?.currentPosition
        Log.d(TAG, "reopenInternal2: currentPosition:$currentPosition")
        if (mediaPlayer != null) {
            Logger.log(TAG, "openVideo: release")
            mediaPlayer?.setPlayerEventListener(null)
            mediaPlayer?.release()
        }
        visibility = GONE
        visibility = VISIBLE
        pendingSeekPosition = currentPosition ?: 0
        openVideo()
    }

    /**
     * The surface-recreating path runs only when switching to 4 from a different type on that SoC;
     * every other case keeps the current surface.
     */
    fun reopen(decodeType: Int) {
        val socModel = ViewUtils.getSocModel()
        Log.d(TAG, "reopen: socModel:$socModel")
        // On mt5877, switching to decode type 4 also recreates the surface
        if (decodeType == 4 && this.decodeType != decodeType
            && "mt5877".equals(socModel, ignoreCase = true)
        ) {
            this.decodeType = decodeType
            reopenInternal2()
        } else {
            this.decodeType = decodeType
            reopenInternal()
        }
    }

    /**
     * This getter and those below return neutral values (0, 1f or null) while no player exists.
     */
    fun getVideoOrientation(): Int {
        return if (mediaPlayer == null) 0 else mediaPlayer!!.rotation
    }

    val rate: Float
        get() = if (mediaPlayer == null) {
            1f
        } else mediaPlayer!!.rate

    val currentPosition: Long
        get() = if (mediaPlayer == null) {
            0
        } else mediaPlayer!!.currentPosition

    val duration: Long
        get() = if (mediaPlayer == null) {
            0
        } else mediaPlayer!!.duration

    fun getBufferSize(): Long {
        return if (mediaPlayer == null) {
            0
        } else mediaPlayer!!.bufferSize
    }

    fun getBufferPosition(): Long {
        return if (mediaPlayer == null) {
            0
        } else mediaPlayer!!.bufferPosition
    }

    fun getVideoHeight(): Int {
        return if (mediaPlayer == null) {
            0
        } else mediaPlayer!!.videoHeight
    }

    fun getVideoWidth(): Int {
        return if (mediaPlayer == null) {
            0
        } else mediaPlayer!!.videoWidth
    }

    fun getVideoCodecName(): String? {
        return if (mediaPlayer == null) {
            null
        } else mediaPlayer!!.videoCodecName
    }

    fun getAudioCodecName(): String? {
        return if (mediaPlayer == null) {
            null
        } else mediaPlayer!!.audioCodecName
    }

    fun getViewMaxWidth(): Int {
        return viewMaxWidth
    }

    fun getViewMaxHeight(): Int {
        return viewMaxHeight
    }

    fun setViewMaxWidth(viewMaxWidth: Int) {
        this.viewMaxWidth = viewMaxWidth
    }

    fun setViewMaxHeight(viewMaxHeight: Int) {
        this.viewMaxHeight = viewMaxHeight
    }

    /**
     * The view is fitted to the video's aspect ratio. For a 1920x1080 box and a 720x1280 video,
     * x1=1.78 and x2=0.5625, so the else branch gives width 1080*0.5625=607 and height 1080. A
     * 1280x720 video fills the box exactly.
     */
    fun resizeDisplayView(orientation: Int, videoWidth: Int, videoHeight: Int, force: Boolean) {
        if (mSurface == null) {
            return
        }
        // Skipped only when the orientation changed while the size stayed the same
        if (lastOrientation != orientation && lastWidth == videoWidth && lastHeight == videoHeight && !force) {
            return
        }
        // The new values are recorded even if a zero size follows, so the next call compares
        // against them.
        lastOrientation = orientation
        lastWidth = videoWidth
        lastHeight = videoHeight
        if (videoWidth == 0 || videoHeight == 0) {
            return
        }
        if (mSurface == null) {
            return
        }
        Logger.log(TAG, "resizeDisplayView: $videoWidth,$videoHeight")
        Logger.log(TAG, "view size: $viewMaxWidth,$viewMaxHeight")
        // The surface buffer takes the video's resolution, while the layout params set the size on
        // screen.
        holder.setFixedSize(videoWidth, videoHeight)
        val width: Int
        val height: Int
        if (viewMaxWidth != 0 && viewMaxHeight != 0) {
            width = viewMaxWidth
            height = viewMaxHeight
        } else {
            val parent = parent
            if (parent is ViewGroup) {
                width = parent.width
                height = parent.height
            } else {
                width = 0
                height = 0
            }
        }
        val viewW = width * 1f
        val viewH = height * 1f
        val x1 = viewW / viewH
        val x2 = videoWidth * 1f / videoHeight
        val layoutParams = layoutParams
        // If the box is relatively narrower than the video, the width is filled and the height
        // shrinks; otherwise the height is filled and the width shrinks.
        if (x1 <= x2) {
            layoutParams.width = width
            layoutParams.height = (viewW / x2).toInt()
        } else {
            layoutParams.width = (viewH * x2).toInt()
            layoutParams.height = height
        }
        requestLayout()
    }

    /**
     * Rebinds the current surface to the existing player without reopening it.
     */
    fun refreshSurface() {
        mediaPlayer?.setSurface(mSurface)
    }

    /**
     * Clears the pending seek and the state listeners and drops the player, so the next openVideo
     * builds a new one.
     */
    fun release2() {
        pendingSeekPosition = 0
        stateListeners?.clear()
        mediaPlayer?.setVideoSizeListener(null)
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onVideoSizeChanged(orientation: Int, width: Int, height: Int) {
        sizeListeners?.forEach {
            it.onVideoSizeChanged(orientation, width, height)
        }
        // The player's own orientation is used rather than the one passed in.
        resizeDisplayView(getVideoOrientation(), width, height, false)
    }

    companion object {

        /**
         * Resets autoPlay and the pending seek before opening. If no surface exists yet, opening
         * waits for surfaceCreated.
         */
        @JvmStatic
        fun setSource(
            mediaSurfaceView: MediaSurfaceView,
            mediaUrl: String,
            videoDecodeType: Int,
            headers: Map<String, String>?
        ) {
            mediaSurfaceView.decodeType = videoDecodeType
            mediaSurfaceView.url = mediaUrl
            mediaSurfaceView.headers = headers
            mediaSurfaceView.autoPlay = true
            mediaSurfaceView.pendingSeekPosition = 0
            mediaSurfaceView.openVideo()
        }
    }
}
