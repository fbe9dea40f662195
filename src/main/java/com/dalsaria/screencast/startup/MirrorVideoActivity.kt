package com.dalsaria.screencast.startup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import app.discovery.MirrorPlayerView
import app.discovery.OnPreparedListener
import app.mirror.discovery.TlvParser
import app.util.BroadcastHelper
import app.vip.restriction.CastSessionTracker
import app.vip.restriction.Playback
import app.vip.restriction.RestrictionResult
import app.vip.restriction.VipRestrictionManager
import com.dalsaria.screencast.R
import com.dalsaria.screencast.auth.restriction.RestrictionScene
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.common.statistics.CastReportBean
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.dalsaria.screencast.mirror_common.player.AirplayMetadataChangedListener
import com.dalsaria.screencast.mirror_common.player.PlayInfo
import com.dalsaria.screencast.player.DispatchRunnable
import com.dalsaria.screencast.restriction.VipRestrictionOverlayHost
import com.dalsaria.screencast.vip.models.VipPurchaseArgs
import logging.Logger

/**
 * Full-screen player of one mirror cast (AirPlay mirroring or the Android mirror protocol). Each
 * play_info that reaches the screen replaces the playing stream; the screen closes when the last
 * stream stops. Non-VIP casts run under a [CastSessionTracker] of the free-use rules.
 */
class MirrorVideoActivity : BaseAutoAdaptActivity(), OnPreparedListener {

    var playerContainer: FrameLayout? = null
    var advancedSettingsView: View? = null
    var advancedSettingsMask: View? = null
    var firstCheckButton: View? = null
    var secondCheckButton: View? = null
    var limitedHintView: TextView? = null

    /** Title and lyric of the music an audio stream sends. */
    lateinit var tvMusicTitle: TextView
    lateinit var tvMusicLyric: TextView

    /** Usage tracker of the stream on screen. */
    var acceptSession: CastSessionTracker? = null
    internal var restrictionOverlay: VipRestrictionOverlayHost? = null
    var vipPurchaseArgs: VipPurchaseArgs? = null

    /** Cast report of each stream, by its play info. */
    val castReports = HashMap<PlayInfo, CastReportBean>()

    private var currentPlayInfo: PlayInfo? = null
    private var playerView: MirrorPlayerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_mirror_video)
        playerContainer = findViewById(R.id.fl_mirror_player_container)
        advancedSettingsMask = findViewById(R.id.v_mirror_advanced_settings_mask)
        advancedSettingsView = findViewById(R.id.ll_mirror_advanced_settings)
        firstCheckButton = findViewById(R.id.btn_mirror_quality_1080p)
        secondCheckButton = findViewById(R.id.btn_mirror_quality_720p)
        limitedHintView = findViewById(R.id.tv_mirror_limited_hint)
        tvMusicTitle = findViewById(R.id.tv_music_title)!!
        tvMusicLyric = findViewById(R.id.tv_music_lyric)!!
        firstCheckButton?.onFocusChangeListener = Quality1080FocusListener(this, 0)
        secondCheckButton?.onFocusChangeListener = Quality720FocusListener(this, 0)
        restrictionOverlay = VipRestrictionOverlayHost(this, findViewById<View>(android.R.id.content)!!)
        lifecycleScope.launch { MirrorVideoVipStateCollector(this@MirrorVideoActivity).observe() }
        startAccept(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        startAccept(intent)
    }

    /**
     * Plays the stream of the intent's play_info, after the start-cast rule allows it.
     */
    fun startAccept(intent: Intent?) {
        val playInfo = intent?.getParcelableExtra<PlayInfo>("play_info") ?: return
        Logger.log(TAG, "startAccept: $playInfo")
        val restriction = VipRestrictionManager.evaluate(RestrictionScene.START_CAST)
        if (restriction is RestrictionResult.BlockEntryToBuy) {
            val args = VipPurchaseArgs.restrictionBlockExitHost(
                restriction.title, restriction.message, "start_cast"
            )
            vipPurchaseArgs = args
            playInfo.source?.release()
            showVipPurchase(args)
            return
        }
        // One stream at a time: the previous one is stopped and its view removed here, without
        // its state listener, so its stop does not end the new stream's session.
        playerView?.let { old ->
            old.setPlayStateChangedListener(null)
            old.stop()
            playerContainer?.removeView(old)
        }
        currentPlayInfo?.source?.release()
        acceptSession?.finish()
        currentPlayInfo = playInfo
        // The song information of an audio stream is shown over the player.
        playInfo.source?.setAirplayMetadataListener(object : AirplayMetadataChangedListener.Stub() {
            override fun onMetadataChanged(metadata: ByteArray?) {
                runOnUiThread(DispatchRunnable(this@MirrorVideoActivity, TlvParser.parse(metadata ?: ByteArray(0)), 1))
            }
        })
        acceptSession = CastSessionTracker("mirror_${playInfo.id}", true, restrictionListener)
        val view = MirrorPlayerView(this)
        view.type = playInfo.type
        view.setPlayInfo(playInfo)
        view.onPreparedListener = this
        view.setPlayStateChangedListener(PlayStateListener(this, view, playInfo))
        playerView = view
        playerContainer?.addView(
            view,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        view.prepare()
    }

    override fun onPrepared(mirrorPlayerView: MirrorPlayerView?) {
        mirrorPlayerView?.start()
    }

    /**
     * A stream stopped (state 4) or failed (-1): the screen closes when it was the one on screen.
     */
    fun onCastStopped(info: PlayInfo) {
        Logger.log(TAG, "onCastStopped: $info")
        if (info == currentPlayInfo) {
            currentPlayInfo = null
            acceptSession = null
            BroadcastHelper.sendExitProjectionBroadcast()
            runOnUiThread { finish() }
        }
    }

    /** The chosen mirror quality, "1080P" or "720P". */
    fun resolveCastQuality(): String = AppConfig2.resolution()

    fun reportContentAction(item: String, action: String) {
        Logger.log(TAG, "reportContentAction: item:$item action:$action quality:${resolveCastQuality()}")
    }

    fun showVipPurchase(args: VipPurchaseArgs) {
        vipPurchaseArgs = args
        acceptSession?.pauseForExternalUi("showVipPurchase")
        // The purchase screen is named by class, as declared in the manifest.
        startActivity(
            Intent().setClassName(this, "com.dalsaria.screencast.vip.VipPurchaseActivity")
                .putExtra(VipPurchaseArgs.EXTRA_ARGS, args)
        )
    }

    /** Back from the purchase screen: usage counting goes on where it stopped. */
    fun handleVipPurchaseBack() {
        vipPurchaseArgs = null
        acceptSession?.resumeAfterExternalUi()
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private val restrictionListener = object : Playback {
        override fun start() {
            restrictionOverlay?.hideCountdown()
            restrictionOverlay?.hideLimitedHint()
        }

        override fun stop() {
            restrictionOverlay?.hideCountdown()
        }

        override fun setListener(result: RestrictionResult) {
            when (result) {
                is RestrictionResult.ShowCountdownOverlay -> restrictionOverlay?.showCountdown(result.remainingSeconds)
                is RestrictionResult.PauseAndBlock -> {
                    // The free time is used up: the stream stops and the purchase screen opens.
                    restrictionOverlay?.hideCountdown()
                    currentPlayInfo?.source?.release()
                    showVipPurchase(
                        VipPurchaseArgs.restrictionBlockExitHost(
                            result.title, result.message, "experience_countdown_floating_window"
                        )
                    )
                }
                else -> Unit
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (vipPurchaseArgs != null) {
            handleVipPurchaseBack()
        }
    }

    override fun onDestroy() {
        acceptSession?.finish()
        acceptSession = null
        playerView?.stop()
        currentPlayInfo?.source?.release()
        super.onDestroy()
    }

    object Launcher {
        /**
         * Opens the screen, or hands the stream to the one already open (singleTask).
         */
        fun start(context: Context, playInfo: PlayInfo) {
            context.startActivity(
                Intent(context, MirrorVideoActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("play_info", playInfo)
            )
        }
    }

    companion object {
        private const val TAG = "MirrorVideoActivity"
    }
}
