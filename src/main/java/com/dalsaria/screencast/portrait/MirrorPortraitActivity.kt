/*
 * Shows mirrored playback in portrait. Each play-info broadcast or launch intent adds a player
 * view to the content frame, and a count of live playbacks decides when to hide that frame again.
 * On create the activity starts and binds the startup service; once it connects, three binder
 * listeners are registered. Stops arrive from both the service's accept listener and each view's
 * state listener, and both go through onPlayFinished. When the count reaches zero an exit
 * broadcast is sent and the controller layout is shown.
 */
package com.dalsaria.screencast.portrait

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.room.v_2
import app.discovery.MirrorPlayerView
import app.discovery.OnPreparedListener
import app.util.BackgroundExecutor
import app.util.BroadcastHelper
import logging.Logger
import com.dalsaria.screencast.R
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.base.UiTaskRunnable
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.mirror_common.player.PlayInfo
import com.dalsaria.screencast.startup.StartupService
import remoteservice.IStartupService
import remotelistener.IAcceptListener
import remotelistener.IMirrorDeviceListener
import remotelistener.IServiceStateListener

class MirrorPortraitActivity : BaseAutoAdaptActivity() ,OnPreparedListener{

    lateinit var flContentView: FrameLayout
    /**
     * Holds the latest playback so its source can be released when a newer one replaces it.
     */
    var currentPlayInfo: PlayInfo? = null
    /**
     * Null until the service connects and again after it disconnects; every call on it uses ?. so
     * calls made in between are skipped.
     */
    private var playerService: IStartupService? = null
    private val playInfoReceiver by lazy { PlayInfoBroadcastReceiver() }
    private val mirrorDeviceListener by lazy { MirrorDeviceListener() }
    private val serviceStatusListener by lazy { ServiceStatusListener() }
    private val playerListener by lazy { PlayerEventListener() }
    /**
     * Playbacks started by handleIntent minus those reported finished; nothing clamps it, so it
     * can go below zero.
     */
    private var playCount = 0
    private val viewCache = mutableMapOf<Int, View>()
    val TAG = "MirrorPortraitActivity"
    val TAG2 = TAG
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.log(TAG, "onServiceConnected: ")
            try {
                // If the conversion throws, playerService stays null and the registrations and
                // restart below do nothing.
                playerService = IStartupService.Stub.asInterface(service)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            playerService?.registerMirrorDeviceListener(mirrorDeviceListener)
            playerService?.registerServiceStateListener(serviceStatusListener)
            playerService?.registerAcceptListener(playerListener)
            // Status 0 for either the record (1) or airplay (0) service makes startMirror (restart of all services) run
            // once, covering both.
            val recordStatus = playerService?.getServiceState(1)
            val airplayStatus = playerService?.getServiceState(0)
            Logger.log(TAG, "onServiceConnected:recordStatus: $recordStatus")
            Logger.log(TAG, "onServiceConnected:airplayStatus: $airplayStatus")
            // Both values are null when playerService is null, so no restart happens in that case.
            if (recordStatus == 0 || airplayStatus == 0) {
                playerService?.restartAllService()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.log(TAG, "onServiceDisconnected: ")
            playerService = null
        }
    }

    override fun getWakeLockTag() = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_portrait)

        flContentView = findViewById(R.id.flContent)!!

        val startupIntent = Intent(this, StartupService::class.java)
        startService(startupIntent)
        // startService keeps the service running past unbind, while binding delivers the AIDL
        // interface to serviceConnection.
        bindService(startupIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        BackgroundExecutor.execute(v_2(this, 2))

        val playInfoFilter = IntentFilter("dalsaria.intent.action.PROJECTION_SEND_PLAY_INFO")
        // NOT_EXPORTED means only this app's broadcasts, such as those from PlaybackLauncher,
        // reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playInfoReceiver, playInfoFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(playInfoReceiver, playInfoFilter)
        }
        // The launch intent is handled like a broadcast, so a play_info extra on it starts
        // playback at once.
        handleIntent(intent)
        Logger.log(TAG, "onCreate: $this")
    }

    override fun onStop() {
        super.onStop()
        Logger.log(TAG, "onStop: ")
        // Finishing on stop means leaving the screen always ends the activity, and onDestroy then
        // tears down the binding.
        finish()
    }

    override fun onDestroy() {
        // Listeners are removed while the binder is still bound; unbindService and the receiver
        // removal follow. If the service already disconnected, these unregister calls are skipped.
        playerService?.unregisterMirrorDeviceListener(mirrorDeviceListener)
        playerService?.unregisterServiceStateListener(serviceStatusListener)
        playerService?.unregisterAcceptListener(playerListener)
        unbindService(serviceConnection)
        unregisterReceiver(playInfoReceiver)
        super.onDestroy()
        Logger.log(TAG, "onDestroy: ")
    }

    override fun onPrepared(player: MirrorPlayerView?) {
        // Called when a view finishes prepare (handleIntent sets this activity as its listener),
        // so playback starts only after preparation.
        player?.start()
    }

    fun onPlayFinished(playInfo: PlayInfo?) {
        // Example: two play infos received give 2; the first finish leaves 1 and the player stays
        // visible, the second gives 0 and takes the exit path.
        playCount -= 1
        if (playCount <= 0) {
            BroadcastHelper.sendExitProjectionBroadcast()
            getCachedView<FrameLayout>(R.id.flContent)!!.visibility = View.GONE
            getCachedView<LinearLayout>(R.id.rlController)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Overriding without calling super means the back key does not close the activity.
     */
    override fun onBackPressed() {

    }
    private inner class PlayInfoBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handleIntent(intent)
        }
    }

    private inner class ServiceStatusListener : IServiceStateListener.Stub() {
        override fun onServiceStateChanged(type: Int, status: Int) {
            Logger.log(TAG, "onMirrorServiceStatusChanged: type=$type,status=$status")
        }
    }

    private inner class MirrorDeviceListener : IMirrorDeviceListener.Stub() {
        override fun onDeviceInfoChanged(mirrorDeviceInfo: MirrorDeviceInfo?) {
            // Binder callbacks run off the main thread, so the work is posted to the UI thread.
            this@MirrorPortraitActivity.runOnUiThread(UiTaskRunnable(this@MirrorPortraitActivity, mirrorDeviceInfo, 1))
            Logger.log(TAG, "onMirrorDeviceInfoChanged:$mirrorDeviceInfo")
        }
    }

    private inner class PlayerEventListener : IAcceptListener.Stub() {
        override fun stopAccept(playInfo: PlayInfo?) {
            // onPlayFinished changes views, so it must run on the UI thread.
            this@MirrorPortraitActivity.runOnUiThread { this@MirrorPortraitActivity.onPlayFinished(playInfo) }

        }

        override fun onAccept(type: Int, playInfo: PlayInfo?) {
        }

    }

    fun handleIntent(intent: Intent?) {
        Logger.log(TAG, "initData: ")
        // A null intent or one without a play_info extra changes nothing.
        val playInfo = intent?.getParcelableExtra<PlayInfo>("play_info")
        if (playInfo != null) {
            // The earlier view is not removed here; its own PlayStateListener removes it when it
            // stops.
            currentPlayInfo?.source?.release()
            currentPlayInfo = playInfo
            playCount += 1
            getCachedView<FrameLayout>(R.id.flContent)!!.visibility = View.VISIBLE
            getCachedView<LinearLayout>(R.id.rlController)!!.visibility = View.INVISIBLE
            val playerView = MirrorPlayerView(this)
            playerView.type = playInfo.type
            Logger.log(TAG, "initData: playInfo $playInfo")
            playerView.setPlayInfo(playInfo)
            // Listeners are attached before prepare so that preparation and state results reach
            // them.
            playerView.onPreparedListener = this
            playerView.setPlayStateChangedListener(PlayStateListener(this, playInfo, playerView))
            flContentView.addView(playerView)
            Logger.log(TAG, "initData: prepare")
            playerView.prepare()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> getCachedView(viewId: Int): T {
        return if (viewCache.containsKey(viewId)) {
            viewCache[viewId] as T
        } else {
            val cachedView = findViewById<T>(viewId)
            if (null != cachedView) {
                viewCache[viewId] = cachedView
            }
            cachedView as T
        }
    }

    object PlaybackLauncher {
        /**
         * Delivers a playback to a running activity through the receiver it registered; setPackage
         * confines the broadcast to this app, and nothing happens if no instance is registered.
         */
        fun start(context: Context, playInfo: PlayInfo?) {
            context.sendBroadcast(
                Intent().setAction("dalsaria.intent.action.PROJECTION_SEND_PLAY_INFO")
                    .setPackage(context.packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("play_info", playInfo)
            )
        }

    }
}
