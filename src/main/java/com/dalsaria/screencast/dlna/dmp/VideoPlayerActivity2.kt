/*
 * Full-screen player for media cast to the device. The launcher cleans up the incoming URL and
 * starts this screen; onCreate binds the startup service and shows a splash ad, and only when the
 * ad ends does initView build the player view and the restriction overlays and then call
 * initVideo. initVideo turns each intent into a player URL, media info, a cast report and a new
 * CastSessionTracker, whose Playback callbacks drive the countdown, the limited-time hint and the
 * VIP purchase overlay. Player state events go through the shared PlaybackListener to the service
 * controller, the report and the session, while remote commands arrive through the PlaybackControl
 * methods, most of them posted to the UI thread. Key handling decides, in order, between the
 * purchase overlay, the restriction prompts, the controller, the advanced settings panel and
 * 10-second seeking, and stopping the screen finishes it unless the auth-invalid dialog is
 * visible.
 */
package com.dalsaria.screencast.dlna.dmp

import logging.Logger
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.util.AirplayVolumeUtils
import app.util.BackgroundExecutor
import app.common.util.DialogCallback
import app.util.NetworkReceiverUnregisterTask
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.dalsaria.euthenia.ui.IAdContainer
import com.dalsaria.screencast.auth.restriction.RestrictionScene
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.common.statistics.CastReportBean
import com.dalsaria.screencast.common.utils.DbNetworkBroadcastReceiver
import com.dalsaria.screencast.player.PlayerControllerView
import com.dalsaria.screencast.player.VideoInfo
import com.dalsaria.screencast.player.VideoPlayerView
import com.dalsaria.screencast.restriction.RestrictionState
import com.dalsaria.screencast.restriction.VipRestrictionOverlayHost
import com.dalsaria.screencast.startup.PlaybackStateListener
import com.dalsaria.screencast.startup.PlayerWrapper
import com.dalsaria.screencast.startup.StartupService
import com.dalsaria.screencast.user.AuthInvalidDialogActivity
import com.dalsaria.screencast.vip.VipPurchaseBackAction
import com.dalsaria.screencast.vip.VipPurchaseOverlayController
import com.dalsaria.screencast.vip.decideVipPurchaseBack
import com.dalsaria.screencast.vip.models.VipPurchaseArgs
import com.dalsaria.screencast.widget.HintDialog
import com.umeng.umcrash.UMCrash
import app.helper.SplashAdLoader
import app.upnp.DidlParser
import kotlinx.coroutines.launch
import app.state.PlaybackState
import app.vip.restriction.Playback
import app.vip.restriction.RestrictionResult
import app.vip.restriction.CastSessionTracker
import app.vip.restriction.VipRestrictionManager
import remoteservice.IStartupService
import analytics.EventTracker
import app.playback.PlaybackControl
import java.util.Locale

class VideoPlayerActivity2 : BaseAutoAdaptActivity(), PlaybackControl, VideoPlayerView.ErrorCallback, NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * Null until initView runs, and set back to null by initAd, so every use goes through safe
     * calls and seekTo defers while it is null.
     */
    @JvmField
    var videoPlayerView: VideoPlayerView? = null
    private var adContainer: IAdContainer? = null
    private var castReport: CastReportBean? = null
    /**
     * Set by the service connection, so it may be null when the view or the intent is ready first;
     * attachPlaybackListener is called again once it connects.
     */
    private var playerService: IStartupService? = null
    /**
     * Last error code passed to onError; it suppresses repeats of the same code and is reset to 0
     * for each new video.
     */
    var lastErrorCode = 0
    /**
     * Taken from the intent's "airplay" extra; it picks which service callback and controller
     * attachPlaybackListener wires up, and it sets the report source tag.
     */
    var airplayMode = false
    /**
     * True while a left/right key is held, so repeated key-down events add up from seekPosition
     * instead of restarting from the current position; onKeyUp commits the seek and clears it.
     */
    private var seeking = false
    private var seekPosition: kotlin.Long = 0

    @JvmField
    internal var restrictionController: VipRestrictionOverlayHost? = null
    /**
     * Created in initView with the overlay host; shows and dismisses the purchase screen whose
     * args are kept in purchaseArgs.
     */
    private var purchaseDialogController: VipPurchaseOverlayController? = null
    internal var playbackSession: CastSessionTracker? = null
    /**
     * Args of the purchase screen now shown; its returnPolicy drives handleVipPurchaseBack, and
     * finishPurchaseFlow and resetRestrictionState clear it.
     */
    private var purchaseArgs: VipPurchaseArgs? = null
    /**
     * Block args from a restriction result, kept so a later Enter on a prompt reopens the same
     * block instead of a generic one; resetRestrictionState clears them.
     */
    private var pendingBlockArgs: VipPurchaseArgs? = null
    /**
     * Whether the countdown was on screen when the purchase screen opened, so finishPurchaseFlow
     * can restart the timer for non-VIP users.
     */
    private var countdownVisible = false
    /**
     * Shared by the exit double-press check in onKeyDown and by decideVipPurchaseBack, which
     * returns the next value to store.
     */
    private var lastBackPressTime: kotlin.Long = 0
    /**
     * True from initVideo or a loading event until the player reports a state; while true,
     * isPlaybackActive holds back the hint and the countdown.
     */
    private var loading = false
    /**
     * Guards observeVipState so it is launched only on the first initView, even if initAd runs
     * again on a new intent.
     */
    private var adInitialized = false
    /**
     * Set when the auth-invalid dialog is visible during onPause or onStop; onResume then finishes
     * the activity.
     */
    private var pendingExit = false

    /**
     * Its enabled flag is set when the advanced settings panel is opened from the keys, and while
     * set it stops the limited hint and the countdown from showing.
     */
    private val transientPromptState = RestrictionState()

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        // Wires the callbacks as soon as the service is available, in case the view and the intent
        // were set up before the connection.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.info("VideoPlayerActivity2", "onServiceConnected: ")
            playerService = IStartupService.Stub.asInterface(service)
            attachPlaybackListener()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.info("VideoPlayerActivity2", "onServiceDisconnected: ")
            playerService = null
        }
    }

    /**
     * 重置当前界面限制状态。
     */
    private fun resetRestrictionState() {
        // Hides both prompts and gives focus back to the content under the overlay; the fields are
        // cleared even when the host does not exist yet.
        restrictionController?.let {
            it.hideCountdown()
            it.hideLimitedHint()
            it.restoreBackgroundFocus()
        }
        pendingBlockArgs = null
        purchaseArgs = null
        countdownVisible = false
    }

    /**
     * A single PlaybackListener instance is shared by both protocol modes and by every video of
     * this activity.
     */
    private val mediaListenerLazy = lazy { PlaybackListener() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The service is bound before the ad and the view so that the connection can finish while
        // the splash ad is playing.
        bindService(Intent(this, StartupService::class.java), serviceConnection, BIND_AUTO_CREATE)
        Logger.info("VideoPlayerActivity2", "onCreate: ")
        initAd()
    }

    /**
     * 处理VIP购买界面的返回事件，根据不同的返回策略决定是关闭购买界面还是退出整个播放页。
     */
    fun handleVipPurchaseBack() {
        // The decision depends on the current returnPolicy and the time of the previous back
        // press, and it returns the timestamp to keep for the next press.
        val decision = decideVipPurchaseBack(
            purchaseArgs?.returnPolicy,
            lastBackPressTime
        )
        lastBackPressTime = decision.nextLastBackPressedAt
        Logger.info("VideoPlayerActivity2", "handleVipPurchaseBack: returnPolicy=${purchaseArgs?.returnPolicy}, action=${decision.action}")

        when (decision.action) {
            // Closes only the purchase screen and lets playback and the countdown go on.
            VipPurchaseBackAction.DISMISS_PURCHASE -> finishPurchaseFlow(true)
            VipPurchaseBackAction.EXIT_HOST -> {
                // The flow is closed without restoring the countdown because the whole player is
                // about to finish.
                finishPurchaseFlow(false)
                finish()
            }

            else -> Unit
        }
    }

    /**
     * 初始化视频播放内容。在开始视频播放前检查限制规则，并初始化上报和限制流程。
     */
    private fun initVideo(intent: Intent?) {
        loading = true
        lastErrorCode = 0
        // Checked before anything else, so a blocked start shows the purchase screen before the
        // previous session and report are closed.
        val restriction = VipRestrictionManager.evaluate(RestrictionScene.START_CAST, null)
        var blockedByRestriction = false
        if (restriction is RestrictionResult.BlockEntryToBuy) {
            showMessage(getString(2131886622))

            // Kept in pendingBlockArgs as well as shown, so Enter on a prompt later reopens this
            // same block.
            pendingBlockArgs = VipPurchaseArgs.restrictionBlockExitHost(
                restriction.title,
                restriction.message,
                "switch_definition"
            )
            showVipPurchase(pendingBlockArgs!!)
            blockedByRestriction = true
        }
        // The previous video's session ends before a new one is made, so only one tracker counts
        // time at any moment.
        playbackSession?.finish()
        playbackSession = null
        // Skipped when blocked, because resetRestrictionState would clear the block args and
        // purchaseArgs that were just set.
        if (!blockedByRestriction) {
            resetRestrictionState()
            showLimitedHintIfNeeded()
        }
        // The previous video's report is closed and sent once, and the overlay's cast id is
        // cleared until the new report sets it.
        castReport?.let {
            it.setCastStop()
            EventTracker.getInstance().report(it)
            castReport = null
            restrictionController?.castId = null
        }

        val data = intent?.getStringExtra("URL")
        // A missing intent or extra falls back to type 1.
        val type = intent?.getIntExtra("type", 1) ?: 1
        val metaData = intent?.getStringExtra("MetaData")
        airplayMode = intent?.getBooleanExtra("airplay", false) ?: false

        attachPlaybackListener()
        Logger.info("VideoPlayerActivity2", "initVideo: type: $type")
        Logger.info("VideoPlayerActivity2", "initVideo: metadata: $metaData")

        // Type 2 reads title, creator, artist, album and album art from the metadata and decodes
        // HTML entities; any other type keeps only the raw title.
        val videoInfo = if (type == 2) {
            val name = DidlParser.decodeHtmlEntities(DidlParser.extractTag(metaData, DidlParser.TITLE_TAG))
            val artist = DidlParser.decodeHtmlEntities(DidlParser.extractTag(metaData, DidlParser.CREATOR_TAG))
            val originAlbumArtist = DidlParser.decodeHtmlEntities(DidlParser.extractTag(metaData, DidlParser.ARTIST_TAG))
            val album = DidlParser.decodeHtmlEntities(DidlParser.extractTag(metaData, DidlParser.ALBUM_TAG))
            val albumArtUrl = DidlParser.decodeHtmlEntities(DidlParser.extractTag(metaData, DidlParser.ALBUM_ART_TAG))
            VideoInfo(name, artist, originAlbumArtist, album, albumArtUrl, 2).apply {
                this.type = 2
            }
        } else {
            VideoInfo(DidlParser.extractTag(metaData, DidlParser.TITLE_TAG), null, null, null, null, 1)
        }

        // The source tag is 8 with the airplay flag and 2 without; only tag 8 records the helper
        // on/off setting.
        val sourceTag = if (airplayMode) 8 else 2
        val report = CastReportBean(sourceTag)
        if (sourceTag == 8) {
            report.addFuncSet("apple_helper", if (AppConfig2.isAppleHelperEnabled()) "on" else "off")
        }

        val decodeType = AppConfig2.getDecodeType()
        // Maps the configured decode type to a report label: 2 gives "hardware", 3 "software", 4
        // "system", and any other value "auto".
        val decodeTypeString = when (decodeType) {
            2 -> "hardware"
            3 -> "software"
            4 -> "system"
            else -> "auto"
        }
        report.addFuncSet("decode_type", decodeTypeString)
        report.addDecodeType(decodeTypeString)
        castReport = report
        restrictionController?.castId = report.castId

        castReport?.contentUrl = data
        castReport?.contentName = videoInfo.title
        val session = CastSessionTracker(
            "${sourceTag}_${data.orEmpty()}",
            true,
            restrictionListener
        )
        playbackSession = session
        // If the block purchase screen opened earlier in this call is still visible, the new
        // session starts paused so no trial time runs behind it.
        if (purchaseDialogController?.restrictionHost?.isOverlayVisible() == true) {
            session.pauseForExternalUi("initVideoBlocked")
        }

        Logger.info("VideoPlayerActivity2", "initVideo:videoInfo: $videoInfo ")
        videoPlayerView?.setType(type)
        // With no URL the player keeps its previous source and info, and only the type is updated.
        if (data != null) {
            videoPlayerView?.setUrl(data)
            videoPlayerView?.setVideoInfo(videoInfo)
        }
    }

    /**
     * 关闭VIP购买界面并恢复播放流程；参数为true时，非VIP用户在购买前显示过倒计时则恢复计时。
     */
    private fun finishPurchaseFlow(restoreWindowFocus: Boolean) {
        // The session resumes on every path; only the countdown restart depends on the flag and on
        // VIP status.
        purchaseDialogController?.dismiss()
        purchaseArgs = null
        playbackSession?.resumeAfterExternalUi()
        if (restoreWindowFocus) {
            // VIP users never get the countdown restarted, and countdownVisible is cleared on
            // every branch.
            val vip = UserManager.getState().vip?.isVip == true
            if (vip) {
                countdownVisible = false
            } else {
                val shouldResumeOverlay = countdownVisible
                countdownVisible = false
                if (shouldResumeOverlay) {
                    playbackSession?.tickNow()
                }
            }
        } else {
            countdownVisible = false
        }
    }

    /**
     * 检查当前是否正在加载，或视频控制面板、高级设置面板是否可见。
     */
    private fun isPlaybackActive(): Boolean {
        // Any of these three conditions counts as busy, which keeps prompts away from loading and
        // from the open panels.
        return loading ||
                videoPlayerView?.isControllerShown() == true ||
                videoPlayerView?.isAdvancedPanelShown() == true
    }

    /**
     * 显示限时提示。仅在商业化开启、用户不是VIP、没有加载或面板遮挡时显示。
     */
    internal fun showLimitedHintIfNeeded() {
        // Called from initVideo for each new, unblocked video.
        Logger.info("VideoPlayerActivity2", "showLimitedHintIfNeeded: canShowTransientPrompt:${!transientPromptState.enabled}")
        if (!PlaybackState.isEnabled()) {
            Logger.info("VideoPlayerActivity2", "skip limited hint overlay: commercial disabled")
            return
        }
        val user = UserManager.getState()
        if (user.vip?.isVip == true) return
        // The hint also stays hidden while the transient prompt flag is set.
        if (isPlaybackActive() || transientPromptState.enabled) return
        restrictionController?.showLimitedHint()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Logger.info("VideoPlayerActivity2", "onKeyDown: keyCode: $keyCode")
        Log.d("VideoPlayerActivity2", "onKeyDown:isBlockShowing: ${restrictionController?.let { false }},isPurchaseShowing:${restrictionController?.isOverlayVisible()}")
        // While the overlay is visible, Back first lets the purchase controller pop its own back
        // stack for VIP users, and otherwise applies the return policy.
        if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (restrictionController?.isOverlayVisible() == true) {
                if (purchaseDialogController?.popBackIfVip() == true) return true
                handleVipPurchaseBack()
                return true
            }
        }
        // Every other key goes to default handling while the overlay is up, so none of the player
        // shortcuts below run behind it.
        if (restrictionController?.isOverlayVisible() == true) {
            return super.onKeyDown(keyCode, event)
        }
        if (event?.action == KeyEvent.ACTION_DOWN &&
            (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
        ) {
            // Enter on a visible prompt opens the purchase screen; the source string names the
            // countdown when both prompts are visible, because it is checked first.
            restrictionController?.let { host ->
                if (host.isCountdownVisible() || host.isLimitedHintVisible()) {
                    if (!host.isOverlayVisible()) {
                        host.trackClick()
                        // Saved block args win over the generic video-player block.
                        val args = pendingBlockArgs ?: VipPurchaseArgs.videoPlayerBlock(
                            getString(R.string.vip_block_title),
                            getString(R.string.vip_block_message),
                            when {
                                host.isCountdownVisible() -> "experience_countdown_floating_window"
                                host.isLimitedHintVisible() -> "experience_time_limited_floating_window"
                                else -> "other"
                            }
                        )
                        showVipPurchase(args)
                        return true
                    }
                }
            }
        }

        // With the controller shown and no advanced panel, Enter toggles playback: state 3 pauses,
        // state 4 starts, and any other state just consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) &&
            videoPlayerView?.isControllerShown() == true && videoPlayerView?.isAdvancedPanelShown() != true
        ) {
            when (videoPlayerView?.currentState) {
                3 -> videoPlayerView?.pause()
                4 -> videoPlayerView?.start()
            }
            return true
        }

        // Each key-down moves 10 s from the held position, clamped to duration minus one; for
        // example, from 95000 ms with a 100000 ms duration the target becomes 99999.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && videoPlayerView?.isAdvancedPanelShown() != true) {
            if (!seeking) {
                seekPosition = videoPlayerView?.currentPosition ?: 0L
            }
            val duration = videoPlayerView?.duration ?: 0L
            Logger.info("VideoPlayerActivity2", "onKeyDown: duration: $duration")
            seekPosition += seekStepMs
            if (seekPosition > duration) {
                seekPosition = duration - 1
            }
            // Only previews the target here; onKeyUp does the real seekTo.
            videoPlayerView?.beginSeek(seekPosition, true)
            seeking = true
            return super.onKeyDown(keyCode, event)
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && videoPlayerView?.isAdvancedPanelShown() != true) {
            if (!seeking) {
                seekPosition = videoPlayerView?.currentPosition ?: 0L
            }
            val duration = videoPlayerView?.duration ?: 0L
            Logger.info("VideoPlayerActivity2", "onKeyDown: duration: $duration")
            // For example, from 5000 ms one step gives -5000, which is clamped to 0.
            seekPosition -= seekStepMs
            if (seekPosition < 0) {
                seekPosition = 0
            }
            videoPlayerView?.beginSeek(seekPosition, true)
            seeking = true
            return super.onKeyDown(keyCode, event)
        }

        // Opening the advanced panel hides both prompts and sets the transient flag so they stay
        // hidden.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_MENU) &&
            videoPlayerView?.isAdvancedPanelShown() != true
        ) {
            transientPromptState.enabled = true
            restrictionController?.let {
                it.hideCountdown()
                it.hideLimitedHint()
            }
            videoPlayerView?.showAdvancedSettings()
            return true
        }

        // Back closes the advanced panel first, then the controller, before any exit logic runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && videoPlayerView?.isAdvancedPanelShown() == true) {
            videoPlayerView?.hideAdvancedSettings()
            return true
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && videoPlayerView?.isControllerShown() == true) {
            videoPlayerView?.hideControllerView()
            return true
        }

        // While a session is still running, the first Back only shows a toast; a second Back
        // within 2000 ms exits, for example presses at 10000 ms and 11500 ms.
        if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            val session = playbackSession
            if (session != null && !session.finished) {
                val now = SystemClock.elapsedRealtime()
                if (now - lastBackPressTime < 2000L) {
                    return super.onKeyDown(keyCode, event)
                }
                lastBackPressTime = now
                showMessage(getString(R.string.vip_exit_confirm_block_toast))
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun reset() {
        Log.e("VideoPlayerActivity2", "error: ")
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        Logger.info("VideoPlayerActivity2", "onKeyLongPress: $keyCode")
        return super.onKeyLongPress(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        Logger.info("VideoPlayerActivity2", "onKeyUp: $keyCode")
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Commits the previewed position and ends the preview; seeking is cleared even if no
            // seek was in progress.
            if (seeking) {
                videoPlayerView?.seekTo(seekPosition)
                videoPlayerView?.beginSeek(seekPosition, false)
            }
            seeking = false
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * 展示开屏广告，广告结束后初始化播放界面。
     */
    private fun initAd() {
        Logger.info("VideoPlayerActivity2", "initAd: ")
        // Cleared so that remote seeks arriving during the ad are deferred rather than sent to an
        // old view.
        videoPlayerView = null
        // 检查是否已经有广告容器并正在显示
        if (adContainer != null && adContainer?.isDisplaying() == true) {
            Logger.info("VideoPlayerActivity2", "initAd: isDisplaying")
            return
        }
        // The view is built only from the ad's finish callback, so everything in initView waits
        // for the ad.
        adContainer = SplashAdLoader.showSplashAd(this@VideoPlayerActivity2) {
            Logger.info("VideoPlayerActivity2", "initAd:ad finish ")
            initView()
        }
    }

    private fun initView() {
        Logger.info("VideoPlayerActivity2", "initView: ")
        // The layout is set here rather than in onCreate, so the screen shows no player until the
        // ad is done.
        setContentView(R.layout.activity_video_player2)
        videoPlayerView = findViewById(R.id.video_player_view)
        videoPlayerView?.onErrorCallback = this
        // Covers the case where the service connected while the ad was still showing.
        attachPlaybackListener()
        videoPlayerView?.controllerView = PlayerControllerView(this)
        videoPlayerView?.onControllerVisibilityChangedListener = VideoPlayerControlListener(this)
        val contentView = findViewById<View>(android.R.id.content)!!
        // The overlay host sits over the content view and is shared with the purchase controller,
        // which checks its visibility.
        val host = VipRestrictionOverlayHost(this, contentView)
        restrictionController = host
        purchaseDialogController = VipPurchaseOverlayController(
            this,
            supportFragmentManager,
            host,
            VipPurchaseBackReference(this)
        )
        if (!adInitialized) {
            adInitialized = true
            lifecycleScope.launch {
                observeVipState()
            }
        }
        // ActivityTaskRunnable is posted on the player view 1000 ms after the view is built.
        videoPlayerView?.postDelayed(ActivityTaskRunnable(this, 0), 1000)
        // Reads the activity's current intent, which onNewIntent may have replaced while the ad
        // was showing.
        initVideo(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        Logger.info("VideoPlayerActivity2", "onNewIntent: ")
        // Error dialogs from the previous video are closed before the new intent is handled.
        dismissDialog(DIALOG_REPLAY)
        dismissDialog(DIALOG_DECODE_ERROR)
        // With no ad container, the activity has not finished initAd yet, so the whole startup
        // path runs again. Otherwise the intent is applied when the view already exists, and an
        // intent arriving during the ad is kept as the activity's intent for initView.
        if (adContainer == null) {
            initAd()
        } else {
            if (videoPlayerView != null) {
                initVideo(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.info("VideoPlayerActivity2", "onResume: isAuthInvalidPendingExit:$pendingExit")
        // Set when the auth-invalid dialog covered this screen; returning to it ends the player.
        if (pendingExit) {
            finish()
        }
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        // do nothing
    }

    override fun pause() {
        Logger.info("VideoPlayerActivity2", "pause: ")
        runOnUiThread { videoPlayerView?.pause() }
    }

    override fun play(url: String?) {
        Logger.info("VideoPlayerActivity2", "play: ")
        runOnUiThread { videoPlayerView?.start() }
    }

    override fun record() {
        Logger.info("VideoPlayerActivity2", "record: ")
    }

    override fun stop() {
        Logger.info("VideoPlayerActivity2", "stop: ")
        runOnUiThread { finish() }
    }

    override fun seekTo(position: Long) {
        Logger.info("VideoPlayerActivity2", "seek: $position")
        // Before initView the view is null, so the seek is handed to SeekRunnable on the
        // background executor after 200 ms.
        if (videoPlayerView == null) {
            BackgroundExecutor.runDelayed(SeekRunnable(this, position), 200L)
        } else {
            seekTo2(position)
        }
    }

    override fun getWakeLockTag(): String = "VideoPlayerActivity2"

    override fun setMuted(mute: Boolean) {
        // Mute goes to the music stream; API 23 and above adjust it with mute or unmute, and older
        // versions use setStreamMute, with errors only printed.
        if (AirplayVolumeUtils.audioManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    val direction = if (mute) {
                        AudioManager.ADJUST_MUTE
                    } else {
                        AudioManager.ADJUST_UNMUTE
                    }
                    AirplayVolumeUtils.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 1)
                } else {
                    AirplayVolumeUtils.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun next() {
        Logger.info("VideoPlayerActivity2", "next: ")
    }

    override fun close() {
        Logger.info("VideoPlayerActivity2", "close: ")
    }

    override fun setSpeed(speed: Double) {
        Logger.info("VideoPlayerActivity2", "setSpeed: $speed")
        runOnUiThread { videoPlayerView?.onSpeedChanged(speed.toFloat()) }
    }

    override fun previous() {
        Logger.info("VideoPlayerActivity2", "previous: ")
    }

    private fun dismissDialog(tag: String?) {
        // Only a fragment that is a HintDialog is dismissed; other fragments under the tag are
        // left alone, and errors from dismiss are printed.
        val existing = supportFragmentManager.findFragmentByTag(tag)
        if (existing is HintDialog) {
            try {
                existing.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 在视频播放过程中发生错误时，根据错误代码显示相应的错误消息，并处理特定的错误情况。针对不同类型的错误，报告错误类型、提示信息，并弹出相关对话框。
     */
    override fun onError(errorCode: Int) {

        // Repeated callbacks with the same code are ignored, so the toast and dialog appear once
        // per distinct error. initVideo resets the stored code for each new video.
        if (lastErrorCode == errorCode) return
        lastErrorCode = errorCode

        // Codes -1003 to -1006 share one message, and any unlisted code gets a generic message
        // with the code appended.
        val msg = when (errorCode) {
            -1008 -> getString(2131886466)
            -1007 -> getString(2131886469)
            -1006,
            -1005,
            -1004,
            -1003 -> getString(2131886468)

            -1002 -> getString(2131886467)
            -1001 -> getString(2131886465)
            else -> getString(2131886470) + errorCode
        }
        Log.e("VideoPlayerActivity2", "onError:$errorCode,$msg")
        castReport?.errorType = msg
        showMessage(msg)
        // Only -1001 and -1004 stop the cast report, log a custom crash entry with the URL and
        // show a modal dialog; other codes only toast and set the error type.
        if (-1001 == errorCode) {
            castReport?.setCastStop()
            UMCrash.generateCustomLog("url open error:${videoPlayerView?.getUrl()}", "VideoOpenFailed")
            if (!isFinishing) {
                // Any older replay dialog is closed first, so at most one dialog stays under this
                // tag.
                dismissDialog(DIALOG_REPLAY)
                if (!isFinishing) {
                    HintDialog.Parameter().apply {
                        title = getString(R.string.dialog_play_fail)
                        content = getString(R.string.dialog_play_fail_1)
                        okTitle = getString(R.string.dialog_replay)
                        cancelTitle = getString(R.string.common_cancel)
                    }.let { parameter ->
                        val arguments = Bundle().apply { putSerializable("parameter", parameter) }
                        val hintDialog = HintDialog().apply { this.arguments = arguments }
                        hintDialog.isCancelable = false
                        // The replay dialog cannot be cancelled, and its result goes to
                        // VideoPlayerDialogListener.
                        hintDialog.dismissListener = VideoPlayerDialogListener(this@VideoPlayerActivity2)
                        hintDialog.show(supportFragmentManager, DIALOG_REPLAY)
                    }
                }
            }
        } else if (-1004 == errorCode) {
            castReport?.setCastStop()
            UMCrash.generateCustomLog("url decode error :${videoPlayerView?.getUrl()}", "VideoDecodeFailed")
            if (!isFinishing) {
                dismissDialog(DIALOG_DECODE_ERROR)
                if (!isFinishing) {
                    HintDialog.Parameter().apply {
                        title = getString(R.string.dialog_decode_fail)
                        content = getString(R.string.dialog_play_fail_2)
                        okTitle = getString(R.string.common_ok)
                    }.let { parameter ->
                        val arguments = Bundle().apply { putSerializable("parameter", parameter) }
                        val hintDialog = HintDialog().apply { this.arguments = arguments }
                        hintDialog.isCancelable = false
                        // The decode-error dialog uses an empty callback, so confirming it only
                        // closes it.
                        hintDialog.dismissListener = object : DialogCallback {}
                        hintDialog.show(supportFragmentManager, DIALOG_DECODE_ERROR)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        val dialogVisible = AuthInvalidDialogActivity.visible
        Logger.info("VideoPlayerActivity2", "onPause: isFinishing:${isFinishing},showing:$dialogVisible")
        // Visibility is checked before the finishing check, so a pending exit is recorded even
        // when the activity is not finishing.
        if (dialogVisible) {
            pendingExit = true
        }
        // Releases as soon as finishing is known, before onDestroy runs.
        if (isFinishing) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        Logger.info("VideoPlayerActivity2", "onStop: ")
        val showing = AuthInvalidDialogActivity.visible
        Logger.info("VideoPlayerActivity2", "onStop: AuthInvalidDialogActivity is showing:$showing")
        if (showing) {
            Logger.info("VideoPlayerActivity2", "onStop: auth invalid dialog showing, keep playback")
            pendingExit = true
            return
        }

        // Unless the auth dialog is up, any stop finishes the player, and the error callback is
        // detached first so late errors show no dialog.
        videoPlayerView?.onErrorCallback = null
        finish()
    }

    override fun onDestroy() {
        Logger.info("VideoPlayerActivity2", "onDestroy: ")
        // The network receiver is unregistered through a task posted on the UI thread.
        ThreadUtils.runOnUiThread(NetworkReceiverUnregisterTask(DbNetworkBroadcastReceiver.getInstance(), this))
        playbackSession?.finish()
        playbackSession = null
        resetRestrictionState()
        releasePlayer()
        // Unbinding comes after the release, so the service callbacks set by
        // attachPlaybackListener are still bound while the player shuts down.
        unbindService(serviceConnection)
        super.onDestroy()
    }

    /**
     * 释放播放器资源。停止当前的视频播放，清理限制状态、播放器状态监听和投屏上报。
     */
    private fun releasePlayer() {
        Logger.info("VideoPlayerActivity2", "releasePlayer: ")
        // May run twice, from onPause when finishing and from onDestroy; on the second run the
        // session and the report are already null.
        loading = false
        playbackSession?.finish()
        playbackSession = null
        resetRestrictionState()
        videoPlayerView?.let { player ->
            player.mediaPlayerStateListener?.onRecord()
            player.mediaPlayerStateListener = null
            // -1 clears any seek that was waiting for the player to prepare.
            player.pendingSeekPosition = -1L
            player.mediaPlayer.release2()
        }

        castReport?.setCastStop()
        EventTracker.getInstance().report(castReport)
        castReport = null
        restrictionController?.castId = null
    }

    /**
     * 显示VIP购买界面，并暂停限制计时。
     */
    private fun showVipPurchase(args: VipPurchaseArgs) {
        // Nothing happens before initView has created the overlay host, and the session is not
        // paused in that case.
        val host = restrictionController ?: return
        purchaseArgs = args
        // Recorded before the purchase screen can cover the countdown, so finishPurchaseFlow knows
        // whether to restart it.
        countdownVisible = host.isCountdownVisible()
        playbackSession?.pauseForExternalUi("showVipPurchase")
        purchaseDialogController?.show(args)
    }

    /**
     * Callbacks from the CastSessionTracker made in initVideo; they turn restriction results into
     * toasts, prompts and the purchase screen.
     */
    private val restrictionListener = object : Playback {
        override fun start() {
            restrictionController?.hideCountdown()
            restrictionController?.hideLimitedHint()
        }

        override fun stop() {
            resetRestrictionState()
        }

        override fun setListener(action: RestrictionResult) {
            when (action) {
                is RestrictionResult.ShowToastOnly -> {
                    showMessage(action.message)
                }

                is RestrictionResult.ShowCountdownOverlay -> {
                    Logger.info(
                        "VideoPlayerActivity2",
                        "handleAction: canShowTransientPrompt:${!transientPromptState.enabled}"
                    )
                    if (!PlaybackState.isEnabled()) {
                        Logger.info(
                            "VideoPlayerActivity2",
                            "skip countdown overlay: commercial disabled"
                        )
                        return
                    }
                    // The countdown is shown only when no overlay is up, the player is not busy
                    // and the transient flag is off, so a tick can be skipped without error.
                    if (restrictionController?.isOverlayVisible() != true &&
                        !isPlaybackActive() && !transientPromptState.enabled
                    ) {
                        restrictionController?.showCountdown(action.remainingSeconds)
                    }
                }

                is RestrictionResult.PauseAndBlock -> {
                    // The countdown is hidden before the block opens, and the args are saved so a
                    // later Enter reopens this block.
                    restrictionController?.hideCountdown()
                    val args =
                        VipPurchaseArgs.restrictionBlockExitHost(
                            action.title,
                            action.message,
                            "experience_countdown_floating_window"
                        )
                    pendingBlockArgs = args
                    showVipPurchase(args)
                }

                // A result that allows playback removes every prompt and clears both sets of
                // purchase args.
                RestrictionResult.Allowed -> {
                    resetRestrictionState()
                }

                else -> Unit
            }
        }
    }


    /**
     * 跳转到指定位置，超出时长时跳到时长减一的位置。
     */
    fun seekTo2(seek: kotlin.Long) {
        val duration = videoPlayerView?.duration ?: 0L
        Logger.info("VideoPlayerActivity2", "seek: $seek duration $duration")
        // An unknown duration of 0 passes the target through unchanged; otherwise a target past
        // the end becomes duration minus one, for example 120000 with 100000 gives 99999.
        val target = if (duration == 0L || seek <= duration) seek else duration - 1
        videoPlayerView?.seekTo(target)
    }

    private fun attachPlaybackListener() {
        val listener: PlaybackStateListener
        // Only one protocol callback is set at a time; the other is cleared so that player events
        // report to one controller. Null service or view fields are skipped, so this can run again
        // safely after either becomes ready.
        if (airplayMode) {
            playerService?.setDlnaCallback(null)
            playerService?.setAirplayCallback(serviceCallbackLazy.value)
            videoPlayerView?.mediaPlayerStateListener = mediaListenerLazy.value
            listener = mediaListenerLazy.value
            // The shared PlaybackListener forwards player state to the controller of the active
            // protocol.
            listener.listener = playerService?.getAirplayController()
        } else {
            playerService?.setAirplayCallback(null)
            playerService?.setDlnaCallback(serviceCallbackLazy.value)
            videoPlayerView?.mediaPlayerStateListener = mediaListenerLazy.value
            listener = mediaListenerLazy.value
            listener.listener = playerService?.getDlnaController()
        }
    }

    override fun onDisconnected() {
        // Clears both protocol callbacks.
        playerService?.setAirplayCallback(null)
        playerService?.setDlnaCallback(null)
    }

    private inner class PlaybackListener : PlaybackStateListener() {
        override fun onPrepared() {
            loading = false
            val player = videoPlayerView
            val audioCodecName = player?.audioCodecName
            val videoCodecName = player?.videoCodecName
            val videoWidth = player?.videoWidth
            val videoHeight = player?.videoHeight
            castReport?.contentAudioCodec = audioCodecName
            castReport?.contentVideoCodec = videoCodecName
            // The resolution is written as width-height, for example "1920-1080".
            castReport?.resolutionRatio = videoWidth.toString() + "-" + videoHeight
            castReport?.addContentSpeed(player?.getCurrentSpeed())
            Logger.info("VideoPlayerActivity2", "onVideoPrepared: ")
        }

        override fun onStop() {
            super.onStop()
            loading = false
        }

        override fun onPause() {
            super.onPause()
            loading = false
            // This event ends the restriction session, so no more trial time is counted for this
            // video.
            playbackSession?.finish()
            playbackSession = null
            Logger.info("VideoPlayerActivity2", "onVideoEndOfMedia: ")
        }

        override fun onPlay() {
            super.onPlay()
            loading = false
            Logger.info("VideoPlayerActivity2", "onVideoStart: ")
            // Starting playback makes the session evaluate at once rather than on its next tick.
            playbackSession?.tickNow()

        }

        override fun onNext() {
            super.onNext()
            // A loading event marks the player busy, hides both prompts and counts one more load
            // in the report.
            loading = true
            restrictionController?.hideCountdown()
            restrictionController?.hideLimitedHint()
            Logger.info("VideoPlayerActivity2", "onVideoLoading: ")
            castReport?.addLoadingNum()
        }

        override fun onRecord() {
            super.onRecord()
            loading = false
            // Ends the session, as releasePlayer relies on when it fires this event.
            playbackSession?.finish()
            playbackSession = null
            Logger.info("VideoPlayerActivity2", "onVideoStop: ")
        }

        override fun onSpeedChanged(speed: Float) {
            castReport?.addContentSpeed(speed)
            Logger.info("VideoPlayerActivity2", "onVideoSpeedChanged: ")
        }
    }

    override fun setVolume(volume: Double) {
        Logger.info("VideoPlayerActivity2", "setVolume: volume: $volume")
        AirplayVolumeUtils.setVolume(volume)
    }

    override fun getVolume(): Double = AirplayVolumeUtils.getVolume()

    /**
     * Lazily built so it wraps this activity only when a service callback is first set.
     */
    private val serviceCallbackLazy = lazy { PlayerWrapper(this) }

    companion object {
        /**
         * Fragment tags for the replay and decode-error dialogs, used to find and close old ones.
         */
        const val DIALOG_REPLAY: String = "ReplayDialog"
        const val DIALOG_DECODE_ERROR: String = "DecodeErrorDialog"
    }

    /**
     * Step in milliseconds for each left/right key-down event.
     */
    private val seekStepMs = 10000
    private val mainHandler = Handler(Looper.getMainLooper())

    object Launcher {

        /**
         * 根据投屏信息启动VideoPlayerActivity2活动。处理投屏链接，确保链接的正确性并启动活动。
         */
        fun start(
            context: Context,
            metaData: String?,
            castUrl: String,
            type: Int,
            airplay: Boolean
        ) {
            Logger.info("VideoPlayerActivity2", "start: $castUrl")

            // The URL is passed on unchanged when it is empty, contains no "http" in any case, or
            // already starts with it.
            if (TextUtils.isEmpty(castUrl) || !castUrl.lowercase(Locale.ROOT)
                    .contains("http") || castUrl.lowercase(Locale.ROOT).startsWith("http")
            ) {
                val intent = Intent(context, VideoPlayerActivity2::class.java)
                    .putExtra("URL", castUrl)
                    .putExtra("MetaData", metaData)
                    .putExtra("type", type)
                    .putExtra("airplay", airplay)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return
            }
            var url = if (castUrl.indexOf("http") > 0) {
                castUrl.substring(castUrl.indexOf("http"))
            } else {
                if (castUrl.indexOf("HTTP") > 0) {
                    castUrl.substring(castUrl.indexOf("HTTP"))
                } else {
                    ""
                }
            }
            if (!TextUtils.isEmpty(url)) {
                Logger.info("VideoPlayerActivity2", "new start: $url")
                val intent = Intent(context, VideoPlayerActivity2::class.java)
                    .putExtra("URL", url)
                    .putExtra("MetaData", metaData)
                    .putExtra("type", type)
                    .putExtra("airplay", airplay)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                // A mixed-case scheme such as "Http" after a prefix matches neither search, so the
                // original URL is sent as it is.
                val intent = Intent(context, VideoPlayerActivity2::class.java)
                    .putExtra("URL", castUrl)
                    .putExtra("MetaData", metaData)
                    .putExtra("type", type)
                    .putExtra("airplay", airplay)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
