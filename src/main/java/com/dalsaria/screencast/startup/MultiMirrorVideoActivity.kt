package com.dalsaria.screencast.startup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView
import android.widget.Toast
import app.discovery.MirrorPlayerView
import app.discovery.OnPreparedListener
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
import com.dalsaria.screencast.mirror_common.player.PlayInfo
import com.dalsaria.screencast.restriction.VipRestrictionOverlayHost
import com.dalsaria.screencast.vip.models.VipPurchaseArgs
import logging.Logger

/**
 * Dual-screen mirror player: every Android mirror cast (PlayInfo type 1) gets its own
 * [MirrorPlayerView] in a grid, and each runs under its own usage tracker. The screen closes when
 * the last cast stops.
 */
class MultiMirrorVideoActivity : BaseAutoAdaptActivity(), OnPreparedListener {

    var playerContainer: FrameLayout? = null
    var gridLayout: GridLayout? = null
    var advancedSettingsView: View? = null
    var advancedSettingsPanel: View? = null
    var firstCheckButton: View? = null
    var secondCheckButton: View? = null
    var limitedHintView: TextView? = null

    /** Usage tracker per cast on screen. */
    val sessionMap = mutableMapOf<PlayInfo, CastSessionTracker>()
    internal var restrictionOverlay: VipRestrictionOverlayHost? = null
    var vipPurchaseArgs: VipPurchaseArgs? = null

    /** Cast report of each cast, by its play info. */
    val castReportMap = HashMap<PlayInfo, CastReportBean>()

    /** The chosen mirror quality, "1080P" or "720P". */
    val playQuality: String
        get() = AppConfig2.resolution()

    private val playerViews = mutableMapOf<PlayInfo, MirrorPlayerView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_multi_mirror_video)
        playerContainer = findViewById(R.id.fl_mirror_player_container)
        gridLayout = findViewById(R.id.gl_mirror_players)
        advancedSettingsPanel = findViewById(R.id.v_mirror_advanced_settings_mask)
        advancedSettingsView = findViewById(R.id.ll_mirror_advanced_settings)
        firstCheckButton = findViewById(R.id.btn_mirror_quality_1080p)
        secondCheckButton = findViewById(R.id.btn_mirror_quality_720p)
        limitedHintView = findViewById(R.id.tv_mirror_limited_hint)
        firstCheckButton?.onFocusChangeListener = Quality1080FocusListener(this, 1)
        secondCheckButton?.onFocusChangeListener = Quality720FocusListener(this, 1)
        restrictionOverlay = VipRestrictionOverlayHost(this, findViewById<View>(android.R.id.content)!!)
        lifecycleScope.launch { MultiMirrorVipStateCollector(this@MultiMirrorVideoActivity).observe() }
        startAccept(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        startAccept(intent)
    }

    /**
     * Adds the cast of the intent's play_info to the grid, after the start-cast rule allows it.
     */
    fun startAccept(intent: Intent?) {
        val playInfo = intent?.getParcelableExtra<PlayInfo>("play_info") ?: return
        Logger.log(TAG, "startAccept: $playInfo")
        if (playerViews.containsKey(playInfo)) {
            return
        }
        val restriction = VipRestrictionManager.evaluate(RestrictionScene.START_CAST)
        if (restriction is RestrictionResult.BlockEntryToBuy) {
            playInfo.source?.release()
            showVipPurchase(
                VipPurchaseArgs.restrictionBlockExitHost(restriction.title, restriction.message, "start_cast")
            )
            return
        }
        sessionMap[playInfo] = CastSessionTracker("multi_mirror_${playInfo.id}", true, restrictionListener)
        val view = MirrorPlayerView(this)
        view.type = playInfo.type
        view.setPlayInfo(playInfo)
        view.onPreparedListener = this
        view.setPlayStateChangedListener(PlayStateListener(this, playInfo, view))
        playerViews[playInfo] = view
        val params = GridLayout.LayoutParams(
            GridLayout.spec(GridLayout.UNDEFINED, 1f),
            GridLayout.spec(GridLayout.UNDEFINED, 1f)
        )
        params.width = 0
        params.height = 0
        gridLayout?.addView(view, params)
        view.prepare()
    }

    override fun onPrepared(mirrorPlayerView: MirrorPlayerView?) {
        mirrorPlayerView?.start()
    }

    /**
     * One cast stopped (state 4) or failed (-1); the screen closes with the last one.
     */
    fun stopAccept(info: PlayInfo) {
        Logger.log(TAG, "stopAccept: $info")
        sessionMap.remove(info)
        playerViews.remove(info)
        if (playerViews.isEmpty()) {
            BroadcastHelper.sendExitProjectionBroadcast()
            runOnUiThread { finish() }
        }
    }

    fun reportCastAction(item: String, action: String) {
        Logger.log(TAG, "reportCastAction: item:$item action:$action quality:$playQuality")
    }

    /** Shows the free-use hint for a moment after the settings panel closes. */
    fun showLimitedHint() {
        if (VipRestrictionManager.isVipActive) {
            return
        }
        limitedHintView?.visibility = View.VISIBLE
        limitedHintView?.postDelayed({ limitedHintView?.visibility = View.GONE }, 3000L)
    }

    fun showVipPurchase(args: VipPurchaseArgs) {
        vipPurchaseArgs = args
        sessionMap.values.forEach { it.pauseForExternalUi("showVipPurchase") }
        // The purchase screen is named by class, as declared in the manifest.
        startActivity(
            Intent().setClassName(this, "com.dalsaria.screencast.vip.VipPurchaseActivity")
                .putExtra(VipPurchaseArgs.EXTRA_ARGS, args)
        )
    }

    /** Back from the purchase screen: usage counting goes on where it stopped. */
    fun handleVipPurchaseBack() {
        vipPurchaseArgs = null
        sessionMap.values.forEach { it.resumeAfterExternalUi() }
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
                    // The free time is used up: every cast stops and the purchase screen opens.
                    restrictionOverlay?.hideCountdown()
                    playerViews.keys.forEach { it.source?.release() }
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
        sessionMap.values.forEach { it.finish() }
        sessionMap.clear()
        playerViews.forEach { (info, view) ->
            view.stop()
            info.source?.release()
        }
        playerViews.clear()
        super.onDestroy()
    }

    object Launcher {
        /**
         * Opens the screen, or adds the cast to the one already open (singleTask).
         */
        fun start(context: Context, playInfo: PlayInfo) {
            context.startActivity(
                Intent(context, MultiMirrorVideoActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("play_info", playInfo)
            )
        }
    }

    companion object {
        private const val TAG = "MultiMirrorVideoActivity"
    }
}
