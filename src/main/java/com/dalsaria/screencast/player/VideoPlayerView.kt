/*
 * Hosts a MediaSurfaceView and an optional PlayerControlPanel in one FrameLayout, passing panel
 * events (seek, speed, decode type, play button) to the player and player events back to the panel
 * and outside listeners. All timed UI work runs through one main-looper Handler, keyed by message
 * codes: showing and hiding the controller with an auto-hide timeout, a 500 ms progress refresh, a
 * 500 ms position report, showing a seek target and polling the buffer during a stall. Player
 * errors are sorted: an empty buffer pauses playback and polls, read timeouts and I/O errors
 * reopen the stream, some decode failures step to another decode type, and the rest reach
 * onErrorCallback. reopen() saves the position and speed, and onPrepared restores them. Detaching
 * drops every queued message and releases the player.
 */
package com.dalsaria.screencast.player

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.dalsaria.media.player.subtitle.MediaLog
import com.dalsaria.screencast.common.config.AppConfig2
import com.umeng.umcrash.UMCrash
import app.runtime.tasks.LayoutRunnable
import logging.Logger
import app.playback.PlaybackControl
import app.util.ScreencastPrefs
import java.util.Collections
import java.util.LinkedHashSet

class VideoPlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), PlayerControlPanel.ProgressChangeListener, VideoPlayer.PlayerEventListener, PlayerControlPanel.DecodeTypeListener, PlayerControlPanel.SpeedChangeListener,
    VideoPlayer.VideoSizeListener, PlayerControlPanel.PlayButtonListener {

    val logTag = "VideoPlayerView"

    lateinit var mediaPlayer: MediaSurfaceView

    /**
     * Message codes, all handled by mHandler; a removeMessages call on one code never touches
     * another code's pending work.
     */
    private val MSG_SHOW_CONTROLLER = 1
    private val MSG_HIDE_CONTROLLER = 2
    private val MSG_SHOW_PROGRESS = 3
    private val MSG_UPDATE_POSITION = 4
    private val MSG_SHOW_SEEK_PROGRESS = 5
    private val MSG_HIDE_ADVANCED_SETTINGS = 6

    private val MSG_CHECK_BUFFER = 7

    private val MSG_LOG_DEBUG_INFO = 8
    /**
     * One timeout serves both the controller auto-hide and the advanced-settings auto-close.
     */
    private val CONTROLLER_TIMEOUT = 5000L
    /**
     * Bundle keys read by MSG_SHOW_CONTROLLER: a true SEEKING_KEY shows SEEK_PROGRESS_KEY instead
     * of the live position, CANCEL_KEY (default true) schedules the auto-hide, and SHOW_TYPE_KEY
     * (default 0) is passed as the last setPosition argument.
     */
    private val SEEKING_KEY = "isSeeking"
    private val CANCEL_KEY = "canCancel"
    private val SEEK_PROGRESS_KEY = "seekProgress"
    private val SHOW_TYPE_KEY = "showType"

    var mediaPlayerStateListener: PlaybackControl.PlaybackListener? = null
    var onDecodeTypeChangedListener: PlayerControlPanel.DecodeTypeListener? = null
    var onControllerVisibilityChangedListener: ControllerVisibilityListener? = null

    /**
     * Set only by beginSeek; while true, MSG_SHOW_PROGRESS skips refreshing the bar but keeps
     * rescheduling itself.
     */
    private var isDragging = false

    private var advancedSettingsShown = false

    /**
     * -1 means no pending seek; seekTo stores a target here before the backend is prepared, and
     * the ready state applies and clears it.
     */
    var pendingSeekPosition = -1L

    /**
     * Captured by reopen() and written back to the player in onPrepared while reopening is true.
     */
    private var reopenPosition = 0L
    private var speed = 1.0f

    /**
     * Limits only the reopens started by the buffer check; setUrl resets the counter to 0.
     */
    private val MAX_REOPEN_COUNT = 6
    var reopenCount = 0
    /**
     * After three I/O errors, code -1011 no longer reopens and falls through to decode handling
     * and onErrorCallback.
     */
    private val MAX_IO_ERROR_COUNT = 3
    var ioErrorCount = 0
    /**
     * Stall handling applies only when both the buffer position and the play position are more
     * than 12.5 s before the end, e.g. duration 60000 ms at position 50000 ms gives 62500 > 60000,
     * so that stall is treated as the end and ignored.
     */
    private val bufferAheadMs = 12500L

    private var logoRes: Int = -1
    private var type: Int = 1
    private var videoInfo: VideoInfo? = null
    /**
     * Start time of the current stall; MSG_CHECK_BUFFER compares it with the clock to decide when
     * to reopen.
     */
    var onBufferEmptyTime: Long = 0
    /**
     * Debounces buffer-empty errors arriving within 50 ms of each other; start() and the buffer
     * check reset it to 0 so the next stall is always handled.
     */
    private var LastBufferEmptyTime: Long = 0
    /**
     * Set in onSizeChanged and consumed by the next onLayout, so the layout task is posted once
     * per size change.
     */
    private var sizeChanged: Boolean = false
    private var reopening = false

    var onErrorCallback: ErrorCallback? = null

    /**
     * Bound to the main looper so every panel update runs on the UI thread; the position, progress
     * and debug messages repost themselves to form loops.
     */
    var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Once sent, this message reposts itself every second and bypasses the when below
            // until the handler is cleared.
            if (msg.what == MSG_LOG_DEBUG_INFO) {
                Log.e(logTag, "PlayerView.duration():" + mediaPlayer.duration)
                Log.e(logTag, "PlayerView.getBufferPosition():" + mediaPlayer.getBufferPosition())
                Log.e(logTag, "PlayerView.bufferSize():" + mediaPlayer.getBufferSize())
                Log.e(logTag, "PlayerView.getCurrentPosition():" + mediaPlayer.currentPosition)
                Logger.log(logTag, "handleMessage: rate:${mediaPlayer.rate}")
                sendEmptyMessageDelayed(MSG_LOG_DEBUG_INFO, 1000)

                return
            }

            when (msg.what) {
                // Position loop: every 500 ms, reports the position to the state listener only
                // while the backend is playing; the paused state and seeks remove it.
                MSG_UPDATE_POSITION -> {
                    val position = mediaPlayer.currentPosition
                    if (mediaPlayer.backend?.isPlaying ?: false) {
                        mediaPlayerStateListener?.onSeek(position)
                    }
                    sendEmptyMessageDelayed(MSG_UPDATE_POSITION, 500)
                }
                MSG_SHOW_PROGRESS -> {
                    if (Logger.enabled) {
                        Logger.log(logTag, "handleMessage: state ${mediaPlayer.currentState} ")
                    }
                    // Skips the bar update while the user drags or the backend seeks, so the bar
                    // does not jump back to the old position.
                    if (!isDragging && (mediaPlayer.backend == null || !mediaPlayer.backend!!.isSeeking)) {
                        val position = mediaPlayer.currentPosition
                        // The formatted time is only logged, e.g. 3725000 ms gives ss = 3725,
                        // shown as 01:02:05.
                        val ss = (position / 1000).toInt()
                        val timeDesc = if (ss <= 0) {
                            "00:00:00"
                        } else {
                            String.format("%02d:%02d:%02d", ss / 3600, ss / 60 % 60, ss % 60)
                        }
                        Logger.log(logTag, "handleMessage:MSG_SHOW_PROGRESS $position,$timeDesc")
                        controllerView?.setPosition(position, mediaPlayer.backend?.isPlaying ?: false, false, 0)
                    }
                    scheduleProgressUpdate()
                    return
                }
                MSG_SHOW_SEEK_PROGRESS -> {
                    // Stops the periodic refresh so the seek target stays on the bar; it is not
                    // rescheduled here, and a later show-controller or playing state restarts it.
                    removeMessages(MSG_SHOW_PROGRESS)
                    val progress = msg.obj
                    if (progress is Long) {
                        Logger.log(logTag, "handleMessage:MSG_SHOW_SEEK_PROGRESS $progress")
                        controllerView?.setPosition(progress, mediaPlayer.backend?.isPlaying ?: false, false, 0)
                    }
                }
                // Cancels any pending show and progress refresh before toggling the panel layer,
                // then reports the resulting visibility.
                MSG_HIDE_CONTROLLER -> {
                    removeMessages(MSG_SHOW_PROGRESS)
                    removeMessages(MSG_SHOW_CONTROLLER)
                    controllerView?.toggleLayer()
                    onControllerVisibilityChangedListener?.onVisibilityChanged(isControllerShown())
                }
                // Cancels a pending hide first, so showing always restarts the timeout instead of
                // racing an earlier hide.
                MSG_SHOW_CONTROLLER -> {
                    removeMessages(MSG_HIDE_CONTROLLER)
                    var showProgress = mediaPlayer.currentPosition
                    val seeking = msg.data.getBoolean(SEEKING_KEY, false)
                    val type = msg.data.getInt(SHOW_TYPE_KEY, 0)
                    if (seeking) {
                        removeMessages(MSG_SHOW_PROGRESS)
                        showProgress = msg.data.getLong(SEEK_PROGRESS_KEY, 0)
                    } else {
                        scheduleProgressUpdate()
                    }
                    if (Logger.enabled)
                        Logger.log(logTag, "handleMessage: MSG_SHOW_CONTROLLER " + " playerState ${mediaPlayer.currentState} ")
                    if (controllerView != null) {
                        controllerView!!.setPosition(
                            showProgress,
                            mediaPlayer.backend?.isPlaying ?: false,
                            true,
                            type
                        )
                    }
                    onControllerVisibilityChangedListener?.onVisibilityChanged(isControllerShown())
                    // Messages without CANCEL_KEY hide after CONTROLLER_TIMEOUT; pause() and
                    // showAdvancedSettings pass false so the controller stays up.
                    if (msg.data.getBoolean(CANCEL_KEY, true)) {
                        sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, CONTROLLER_TIMEOUT)
                    }
                }
                MSG_HIDE_ADVANCED_SETTINGS -> hideAdvancedSettings()
                // With under 200 ms cached and not near the end, the check either reopens or polls
                // again in 1 s; otherwise playback resumes. Example: a stall starts at T, checks
                // run near T+1 s, T+2 s and so on, and the first one past T+5 s that still finds 0
                // cached reopens, while a buffer between 1 and 199 ms keeps polling regardless of
                // elapsed time.
                MSG_CHECK_BUFFER -> {
                    val cachedDuration: Long = mediaPlayer.getBufferSize()
                    if (cachedDuration < 200) {

                        if (mediaPlayer.getBufferPosition() + bufferAheadMs < mediaPlayer.duration && mediaPlayer.currentPosition + bufferAheadMs < mediaPlayer.duration) {
                            // still starved after five seconds: try reopening the stream
                            if (System.currentTimeMillis() - onBufferEmptyTime > 5000 && cachedDuration == 0L) {
                                UMCrash.generateCustomLog("onBufferEmpty", "RalrerixPlayerView")

                                // At the cap it returns without rescheduling, so polling stops and
                                // playback stays paused.
                                if (reopenCount < MAX_REOPEN_COUNT) {
                                    reopen()
                                    LastBufferEmptyTime = 0
                                    return
                                } else {
                                    Log.e(logTag, "reopen too many times")
                                    UMCrash.generateCustomLog("onBufferEmpty add reopen too many times", "RalrerixPlayerView")
                                    return
                                }
                            }

                            removeMessages(MSG_CHECK_BUFFER)
                            sendEmptyMessageDelayed(MSG_CHECK_BUFFER, 1000)
                            return
                        }
                    }

                    // Buffer refilled or the end is near: clear the debounce and resume with the
                    // progress layer shown.
                    LastBufferEmptyTime = 0

                    start()
                    controllerView?.showProgressLayer()
                }
            }
        }
    }

    /**
     * Removes the old panel, then wires listeners to the new one and pushes the cached duration,
     * logo, info, type, speed and video size into it; only a panel that is also a View is stored
     * and attached.
     */
    var controllerView: PlayerControlPanel? = null
        set(controllerViewNew) {
            if (field != null) {
                removeView(field as View)
            }

            if (controllerViewNew is View) {
                field = controllerViewNew
                controllerViewNew.setOnProgressChangedListener(this)
                controllerViewNew.setOnDecodeTypeChangedListener(this)
                controllerViewNew.setOnSpeedChangedListener(this)
                controllerViewNew.setCurrentDecodeType(AppConfig2.defaultDecodeType())
                val duration = mediaPlayer.duration.toInt()
                controllerViewNew.setDuration(duration)
                controllerViewNew.setLogoRes(logoRes)
                controllerViewNew.setVideoInfo(videoInfo)
                controllerViewNew.setType(type)
                // Speed control is enabled only when the player reports a positive duration.
                controllerViewNew.setSpeedEnable(duration > 0)
                controllerViewNew.setCurrentSpeed(speed)
                controllerViewNew.updateProgress(this.videoWidth, this.videoHeight)
                controllerViewNew.setOnPlayButtonClickListener(this)
                addView(controllerViewNew)
            }

            // Both resets only push back timeouts that are already pending, so swapping panels
            // never starts a new auto-hide.
            resetAdvancedTimeout()
            resetControllerTimeout()
        }

    init {
        setBackgroundColor(Color.BLACK)

        // The surface fills the view and is added first, so a panel added later draws above it.
        mediaPlayer = MediaSurfaceView(context)
        val rlp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }
        addView(mediaPlayer, rlp)

        viewTreeObserver.addOnGlobalLayoutListener(ViewportSyncListener(this))

        // Runs the setter with null: nothing is attached and no timeout is pending yet.
        controllerView = null
        // Registers for video size changes, creating the player's listener list when it has none.
        if (mediaPlayer.sizeListeners == null) {
            mediaPlayer.sizeListeners = mutableListOf<VideoPlayer.VideoSizeListener>(this@VideoPlayerView)
        } else {
            mediaPlayer.sizeListeners!!.add(this@VideoPlayerView)
        }
    }

    /**
     * Resets both retry counters, registers as state listener, sets the source with the stored
     * default decode type, then notifies onNext and shows the menu layer.
     */
    fun setUrl(url: String) {
        val decodeType = AppConfig2.defaultDecodeType()
        reopenCount = 0
        ioErrorCount = 0
        if (mediaPlayer.stateListeners == null) {
            // A LinkedHashSet keeps this view from being registered twice across repeated setUrl
            // calls while keeping listener order.
            val stateListeners = LinkedHashSet<VideoPlayer.PlayerEventListener>()
            stateListeners.add(this)
            mediaPlayer.stateListeners = stateListeners
        } else {
            mediaPlayer.stateListeners!!.add(this)
        }
        var extension: Map<String, String>? = null

        // URLs containing "bili" are opened with a fixed user_agent extension; all others pass
        // null.
        if (url.contains("bili")) {
            extension = Collections.singletonMap("user_agent", "Mozilla/5.0 BiliTV/1.4.9")
        }
        MediaSurfaceView.setSource(mediaPlayer, url, decodeType, extension)

        mediaPlayerStateListener?.onNext()

        controllerView?.showMenuLayer()
    }

    fun getUrl(): String? {
        return mediaPlayer.url
    }

    val videoWidth: Int
        get() = mediaPlayer.getVideoWidth()

    val videoHeight: Int
        get() = mediaPlayer.getVideoHeight()

    val duration: Long
        get() = mediaPlayer.duration

    val currentPosition: Long
        get() = mediaPlayer.currentPosition

    val currentState: Int
        get() = mediaPlayer.currentState

    /**
     * Reads the panel's decode type and returns 1 when no panel is set; interceptDecodeError gates
     * on this value.
     */
    fun getDecodeType(): Int {
        val decodeType = controllerView?.getCurrentDecodeType()
        return decodeType ?: 1
    }

    /**
     * Saves the choice and reopens the player with it directly, so unlike reopen() it leaves
     * reopenCount and the saved position untouched.
     */
    override fun onDecodeTypeChanged(decodeType: Int) {
        ScreencastPrefs.putInt2(decodeType, "screencast", "dlna_decode_type")
        mediaPlayer.reopen(decodeType)
        onDecodeTypeChangedListener?.onDecodeTypeChanged(decodeType)
    }

    /**
     * Applied to the player and the backend, and cached so a new panel and a reopen both pick it
     * up.
     */
    override fun onSpeedChanged(speed: Float) {
        mediaPlayer.speed = speed
        mediaPlayer.backend?.setRate(speed)
        mediaPlayerStateListener?.onSpeedChanged(speed)
        this.speed = speed
    }

    fun getCurrentSpeed(): Float {
        return mediaPlayer.rate
    }

    /**
     * Only changes flagged as drags seek the player.
     */
    override fun onProgressChanged(position: Int, isDrag: Boolean) {
        Logger.log(logTag, "onProgressChanged: isDrag:$isDragging")
        if (isDrag) {
            seekPlayer(position.toLong())
        }
    }

    override fun onVideoSizeChanged(orientation: Int, width: Int, height: Int) {
        Logger.log(logTag, "onVideoSizeChanged:$orientation-[$width,$height]")
        controllerView?.updateProgress(width, height)
    }

    /**
     * Names are only logged; the when below acts on states 2 to 6 and ignores the rest.
     */
    override fun onStateChanged(oldState: Int, newState: Int) {
        val stateName = when (newState) {
            1 -> "PLAYER_STATE_OPENING"
            2 -> "PLAYER_STATE_READY"
            3 -> "PLAYER_STATE_PLAYING"
            4 -> "PLAYER_STATE_PAUSED"
            5 -> "PLAYER_STATE_SEEKING"
            6 -> "PLAYER_STATE_COMPETE"
            else -> "unknow $newState"
        }
        Log.e(logTag, "onStateChanged: $stateName")
        when (newState) {
            // paused
            4 -> {
                // Paused: stops the position loop and draws the bar as not playing.
                Logger.log(logTag, "onStateChanged:PLAYER_STATE_PAUSED ")
                mediaPlayerStateListener?.onStop()
                mHandler.removeMessages(MSG_UPDATE_POSITION)
                controllerView?.setPosition(mediaPlayer.currentPosition, false, false, 0)
            }

            // completed
            6 -> {
                // Completed: drops any pending seek and reports the duration as the final
                // position.
                pendingSeekPosition = -1
                mediaPlayerStateListener?.onSeek(mediaPlayer.duration)
                mediaPlayerStateListener?.onPause()
            }

            // ready
            2 -> {
                // Ready: pushes the duration, applies a pending seek and shows the controller with
                // auto-hide.
                val duration = mediaPlayer.duration
                Logger.log(logTag, "onStateChanged:PLAYER_STATE_READY " + mediaPlayer.duration + " ")
                controllerView?.setDuration(duration.toInt())
                val message = mHandler.obtainMessage(MSG_SHOW_CONTROLLER)

                if (pendingSeekPosition >= 0) {
                    mediaPlayer.backend?.seek(pendingSeekPosition)
                    pendingSeekPosition = -1L
                }

                val b = Bundle()
                b.putBoolean(CANCEL_KEY, true)
                b.putBoolean(SEEKING_KEY, false)
                message.data = b

                mHandler.sendMessage(message)

            }

            // seeking
            5 -> {
                // A seeking state is reported to the listener as onPrevious.
                mediaPlayerStateListener?.onPrevious()
            }

            // playing
            3 -> {
                val duration = mediaPlayer.duration
                controllerView?.setDuration(duration.toInt())
                // Removing before sending keeps a single position loop even when playing is
                // entered repeatedly.
                mHandler.removeMessages(MSG_UPDATE_POSITION)
                mHandler.sendEmptyMessage(MSG_UPDATE_POSITION)
                val isShowing = controllerView?.isShowing() ?: false
                if (isShowing) {
                    Logger.log(logTag, "onStateChanged:PLAYER_STATE_PLAYING MSG_SHOW_PROGRESS  ")
                    scheduleProgressUpdate()
                }
                controllerView?.showProgressLayer()
                mediaPlayerStateListener?.onPlay()
                controllerView?.setPosition(mediaPlayer.currentPosition, true, false, 0)
            }
        }
    }

    override fun onSeekCompleted() {
    }


    /**
     * Sorts error codes: -1007 (buffer empty), -1008 (read timeout) and -1011 (I/O, while under
     * the cap) are handled here, -38 is dropped, decode failures may switch decode type, and
     * anything left reaches onErrorCallback.
     */
    override fun onError(code: Int, extra: Int) {
        Log.e(logTag, "onError----code:" + code + "__extra:" + extra)

        // buffer empty
        if (-1007 == code) {
            Log.e(logTag, "Errors.ERROR_BUFFER_EMPTY ")
            // Same near-end test as the buffer check, so a stall in the last 12.5 s is ignored.
            if (mediaPlayer.getBufferPosition() + bufferAheadMs < mediaPlayer.duration && mediaPlayer.currentPosition + bufferAheadMs < mediaPlayer.duration) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - LastBufferEmptyTime < 50) {
                    Log.e(logTag, "onBufferEmpty:too much,skip ")
                    return
                }
                Log.e(logTag, "onBufferEmpty")
                LastBufferEmptyTime = currentTimeMillis

                // Starts the stall clock and the 1 s buffer polling; pause() shows the controller
                // without auto-hide while waiting.
                onBufferEmptyTime = currentTimeMillis
                mHandler.removeMessages(MSG_CHECK_BUFFER)
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_BUFFER, 1000)

                pause()
                controllerView?.showMenuLayer()

                mediaPlayerStateListener?.onNext()

                return

            } else {
                Log.e(logTag, "onBufferEmpty:end,skip ")
                return
            }
        } else if (-1008 == code) {
            // read timeout
            Log.e(logTag, "Errors.ERROR_READ_TIMEOUT ")
            // A read timeout reopens every time, raising reopenCount with no cap on this path.
            reopen()
            return
        } else if (-1011 == code && ioErrorCount < MAX_IO_ERROR_COUNT) {
            // I/O error
            Log.e(logTag, "Errors.ERROR_IO ")

            ioErrorCount++
            reopen()
            return

        }

        // Code -38 is dropped without reaching the callback.
        if (-38 == code) {
            return
        }

        if (interceptDecodeError(code)) {
            Log.e(logTag, "onError:interceptDecodeError:$code ")
            return
        }
        onErrorCallback?.onError(code)
    }

    /**
     * Gates on the panel's decode type (getDecodeType) while the two checks read the player's own
     * decodeType; returns true only when a switch was started.
     */
    private fun interceptDecodeError(code: Int): Boolean {
        var intercept = false
        Logger.log(logTag, "interceptDecodeError: getDecodeType():" + getDecodeType())
        val isHardwareDecodeError = isHardwareDecodeError(code)
        Logger.log(logTag, "interceptDecodeError: isHardwareDecodeError:$isHardwareDecodeError")
        val isSystemDecodeError = isSystemDecodeError(code)
        Logger.log(logTag, "interceptDecodeError: isSystemDecodeError:$isSystemDecodeError")
        if (getDecodeType() == 1 && (isHardwareDecodeError || isSystemDecodeError)) {
            intercept = autoSwitchDecode()
            Logger.log(logTag, "interceptDecodeError: autoSwitchDecode:$intercept")
        }
        return intercept
    }

    /**
     * True only when the player's decode type is 1 or 2 and the code is one of -1001, -1003,
     * -1004, -1005 or -1006.
     */
    private fun isHardwareDecodeError(code: Int): Boolean {
        var isDecodeErrorCode = false
        Logger.log(logTag, "isHardwareDecodeError: decode type:" + mediaPlayer.decodeType)
        if (mediaPlayer.decodeType == 2 || mediaPlayer.decodeType == 1) {
            // error codes reported when the decoder fails
            isDecodeErrorCode = code == -1001 || code == -1003 || code == -1004 || code == -1005 || code == -1006
        }
        return isDecodeErrorCode
    }

    /**
     * True only for code -1 while the player's decode type is 4.
     */
    private fun isSystemDecodeError(code: Int): Boolean {
        var isDecodeErrorCode = false
        Logger.log(logTag, "isSystemDecodeError: decode type:" + mediaPlayer.decodeType)
        if (mediaPlayer.decodeType == 4 && code == -1) {
            isDecodeErrorCode = true
        }
        return isDecodeErrorCode
    }

    // Falls back to the next decode type; returns false when there is none left.
    private fun autoSwitchDecode(): Boolean {
        val currentDecodeType = mediaPlayer.decodeType
        MediaLog.logWithValue("autoSwitchDecode: current decodeType: ", currentDecodeType, logTag)
        // Chain: 1 or 2 goes to 4, 4 goes to 3, and 3 or any other value stops. Example: a -1004
        // at type 2 reopens with 4; a later -1 there reopens with 3; errors at 3 match neither
        // check and reach the callback.
        when (currentDecodeType) {
            1, 2 -> {
                Logger.log(logTag, "autoSwitchDecode: next decodeType: 4")
                mediaPlayer.reopen(4)
            }
            4 -> {
                Logger.log(logTag, "autoSwitchDecode: next decodeType: 3")
                mediaPlayer.reopen(3)
            }
            else -> {
                Logger.log(logTag, "autoSwitchDecode: next decodeType: null ")
                return false
            }
        }
        return true
    }

    /**
     * Keeps at most one pending refresh, 500 ms from the latest call.
     */
    private fun scheduleProgressUpdate() {
        mHandler.removeMessages(MSG_SHOW_PROGRESS)
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 500)
    }

    /**
     * Shows a seek target on the controller without moving the player; isSeeking becomes
     * isDragging, which holds back the periodic refresh until a later call passes false.
     */
    fun beginSeek(position: Long, isSeeking: Boolean) {
        this.isDragging = isSeeking

        mHandler.removeMessages(MSG_SHOW_PROGRESS)
        mHandler.removeMessages(MSG_UPDATE_POSITION)
        val message = mHandler.obtainMessage(MSG_SHOW_CONTROLLER)
        val b = Bundle()
        b.putBoolean(CANCEL_KEY, true)
        b.putBoolean(SEEKING_KEY, true)
        b.putLong(SEEK_PROGRESS_KEY, position)
        message.data = b

        mHandler.sendMessage(message)
        val msg = mHandler.obtainMessage(MSG_SHOW_SEEK_PROGRESS)
        msg.obj = position
        mHandler.sendMessage(msg)


    }

    fun seekTo(seekPosition: Long) {
        val ss = (seekPosition / 1000).toInt()
        var timeDesc: String? = null
        if (ss <= 0) {
            timeDesc = "00:00:00"
        } else {
            val second = ss % 60
            val mi = ss / 60 % 60
            val hh = ss / 3600
            timeDesc = java.lang.String.format("%02d:%02d:%02d", hh, mi, second)
        }
        Logger.log(logTag, "seekTo: $timeDesc($seekPosition)")

        // Before the backend is prepared, the target waits in pendingSeekPosition for the ready
        // state; a zero duration then ends the call without seeking or updating the controller.
        if (mediaPlayer.backend == null || !mediaPlayer.backend!!.isPrepared) {
            pendingSeekPosition = seekPosition
        }
        if (mediaPlayer.duration == 0L) {
            return
        }
        seekPlayer(seekPosition)

        // After seeking, stops both loops and shows the target with auto-hide; playing or another
        // show restarts them.
        mHandler.removeMessages(MSG_SHOW_PROGRESS)
        mHandler.removeMessages(MSG_UPDATE_POSITION)

        val message = mHandler.obtainMessage(MSG_SHOW_CONTROLLER)
        val b = Bundle()
        b.putBoolean(CANCEL_KEY, true)
        b.putBoolean(SEEKING_KEY, true)
        b.putLong(SEEK_PROGRESS_KEY, seekPosition)

        message.data = b
        mHandler.sendMessage(message)

        val msg = mHandler.obtainMessage(MSG_SHOW_SEEK_PROGRESS)
        msg.obj = seekPosition
        mHandler.sendMessage(msg)

        mediaPlayerStateListener?.onSeek(seekPosition)
    }

    /**
     * Opens the controller in its menu layer (show type 3) and keeps it up without the normal
     * auto-hide; the advanced settings close on their own after CONTROLLER_TIMEOUT, a timeout that
     * touch and key input push back.
     */
    fun showAdvancedSettings() {
        advancedSettingsShown = true
        mHandler.removeMessages(MSG_HIDE_CONTROLLER)
        val message = mHandler.obtainMessage(MSG_SHOW_CONTROLLER)
        val b = Bundle()
        b.putBoolean(CANCEL_KEY, false)
        b.putBoolean(SEEKING_KEY, false)
        b.putInt(SHOW_TYPE_KEY, 3)
        message.data = b
        mHandler.sendMessage(message)
        mHandler.removeMessages(MSG_HIDE_ADVANCED_SETTINGS)
        // Restarts the advanced auto-close from now, dropping any earlier one.
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_ADVANCED_SETTINGS, CONTROLLER_TIMEOUT)
    }

    /** Hides the controller now instead of waiting for its timeout. */
    fun hideControllerView() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER)
        mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER)
    }

    /**
     * Hides the panel layer; if advanced settings were open, shows the normal controller again
     * with its auto-hide.
     */
    fun hideAdvancedSettings() {
        controllerView?.hideLayer()
        onControllerVisibilityChangedListener?.onVisibilityChanged(isControllerShown())
        Log.d(logTag, "hideAdvancedSettings: $advancedSettingsShown")
        if (advancedSettingsShown) {
            advancedSettingsShown = false

            val message2 = mHandler.obtainMessage(MSG_SHOW_CONTROLLER)
            val b = Bundle()
            b.putBoolean(CANCEL_KEY, true)
            b.putBoolean(SEEKING_KEY, false)
            message2.data = b

            mHandler.sendMessage(message2)
        }
    }

    /**
     * Clamps into [0, duration], e.g. with duration 60000, -500 becomes 0 and 90000 becomes 60000;
     * with duration 0 any position becomes 0.
     */
    fun seekPlayer(position: Long) {
        Logger.log(logTag, "playerSeek: seek position:$position")
        val seekPosition = if (position >= 0 && position <= mediaPlayer.duration) {
            position
        } else if (position < 0) {
            0
        } else {
            mediaPlayer.duration
        }

        Logger.log(logTag, "playerSeek: seek real position:$seekPosition")
        if (mediaPlayer.backend != null) {
            mediaPlayer.backend!!.seek(seekPosition)
        }
    }

    /**
     * Pauses the backend and keeps the controller up, since CANCEL_KEY is false.
     */
    fun pause() {
        Logger.log(logTag, "pause: ")
        mediaPlayer.backend?.pause(true)
        val message = mHandler.obtainMessage(MSG_SHOW_CONTROLLER)
        val b = Bundle()
        b.putBoolean(CANCEL_KEY, false)
        b.putBoolean(SEEKING_KEY, false)

        message.data = b

        mHandler.sendMessage(message)
    }


    /**
     * Clears the stall debounce, resumes the backend and shows the controller with auto-hide.
     */
    fun start() {
        LastBufferEmptyTime = 0
        Logger.log(logTag, "start: ")
        mediaPlayer.backend?.pause(false)
        val message = mHandler.obtainMessage(MSG_SHOW_CONTROLLER)
        val b = Bundle()
        b.putBoolean(CANCEL_KEY, true)
        b.putBoolean(SEEKING_KEY, false)
        message.data = b

        mHandler.sendMessage(message)
    }

    fun isControllerShown(): Boolean {
        val isShowing = controllerView?.isShowing() ?: false
        // Counts the controller as shown when it is showing or its advanced panel is expanded.
        return isShowing || isAdvancedPanelShown()
    }

    fun isAdvancedPanelShown(): Boolean {
        return controllerView?.isExpanded() ?: false
    }

    /**
     * Saves position and speed and sets reopening, so onPrepared can restore them once the stream
     * opens again.
     */
    fun reopen() {
        Log.e(logTag, "reopen")
        reopenCount++
        reopenPosition = mediaPlayer.currentPosition
        speed = mediaPlayer.rate
        reopening = true
        mediaPlayer.reopen(AppConfig2.defaultDecodeType())
    }

    /**
     * Only extends a hide that is already scheduled; it never starts one, so a controller held
     * open by pause() stays open.
     */
    fun resetControllerTimeout() {
        if (mHandler.hasMessages(MSG_HIDE_CONTROLLER)) {
            mHandler.removeMessages(MSG_HIDE_CONTROLLER)
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, CONTROLLER_TIMEOUT)
        }
    }

    /**
     * Extends the advanced auto-close only while it is pending and the panel is expanded.
     */
    fun resetAdvancedTimeout() {
        if (mHandler.hasMessages(MSG_HIDE_ADVANCED_SETTINGS)) {
            if (isAdvancedPanelShown()) {
                mHandler.removeMessages(MSG_HIDE_ADVANCED_SETTINGS)
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_ADVANCED_SETTINGS, CONTROLLER_TIMEOUT)
            }
        }
    }

    /**
     * Any touch pushes back both timeouts before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        resetControllerTimeout()
        resetAdvancedTimeout()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Reports the duration and enables speed control only for a positive duration.
     */
    override fun onPrepared() {
        mediaPlayerStateListener?.onPrepared()
        if (mediaPlayer.decodeType == 4) {
            mediaPlayer.refreshSurface()
        }

        val duration = mediaPlayer.duration
        controllerView?.setDuration(duration.toInt())

        mediaPlayerStateListener?.onProgress(duration)
        if (duration <= 0) {
            controllerView?.setSpeedEnable(false)
        } else {
            controllerView?.setSpeedEnable(true)
        }

        // restore position and speed after a reopen
        if (reopening) {
            // Seeks back to the saved position and reapplies the saved speed, then clears the flag
            // so a later prepare does not seek again.
            mediaPlayer.backend?.seek(reopenPosition)
            mediaPlayer.speed = speed
            mediaPlayer.backend?.setRate(speed)
            reopening = false
        }


    }

    override fun onPlayCompleted() {
    }

    interface ControllerVisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    interface ErrorCallback {
        fun onError(error: Int)
    }

    /**
     * Key input pushes back both timeouts, like touch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        resetControllerTimeout()
        resetAdvancedTimeout()
        return super.dispatchKeyEvent(event)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.e(logTag, "onDetachedFromWindow")
        // Drops every queued message, which also stops the self-repeating loops, before releasing
        // the player.
        mHandler.removeCallbacksAndMessages(null)

        mediaPlayer.sizeListeners?.clear()

        mediaPlayer.release2()

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Posts one layout task after the size change recorded by onSizeChanged, then clears the
        // flag.
        if (sizeChanged == true) {
            sizeChanged = false
            post(LayoutRunnable(this, 5))
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sizeChanged = true
    }

    /**
     * The setters below cache their value so a panel attached later receives it, and forward it to
     * the current panel.
     */
    fun setLogoRes(resId: Int) {
        logoRes = resId
        controllerView?.setLogoRes(resId)
    }

    fun setType(type: Int) {
        this.type = type
        controllerView?.setType(type)
    }

    fun setVideoInfo(videoInfo: VideoInfo?) {
        this.videoInfo = videoInfo
        controllerView?.setVideoInfo(videoInfo)
    }

    val audioCodecName: String?
        get() = mediaPlayer.getAudioCodecName()
    val videoCodecName: String?
        get() = mediaPlayer.getVideoCodecName()
}
