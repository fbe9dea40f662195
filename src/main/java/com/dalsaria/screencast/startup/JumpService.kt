/*
 * Receives play and stop requests as start commands and routes them. A stop flag schedules a
 * process shutdown on the main-looper handler, and an intent without one cancels a pending
 * shutdown. A play_type extra then picks a player screen to open. Before a player starts,
 * finishConflictingActivity closes a different player screen on top, so that the start waits for
 * the screen to go away. PlayLauncher builds the intents that this service reads.
 */
package com.dalsaria.screencast.startup

import utils.ViewUtils
import logging.Logger
import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.d_2
import androidx.lifecycle.j_2
import com.blankj.utilcode.util.ActivityUtils
import com.dalsaria.screencast.dlna.dmp.ImagePlayerActivity
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2
import com.dalsaria.screencast.dlna.dmr.JumpSupportList
import com.dalsaria.screencast.mirror_common.player.PlayInfo
import com.dalsaria.screencast.portrait.MirrorPortraitActivity
import functions.Factory

class JumpService : Service() {
    val logTag: String = JumpService::class.java.simpleName
    /**
     * Player screens that must be closed before another one is opened; the list is built once, on
     * first use.
     */
    private val exclusiveActivities: Lazy<List<Class<out AppCompatActivity>>> = lazy {
        ViewUtils.asList(
            VideoPlayerActivity2::class.java,
            ImagePlayerActivity::class.java,
            MultiMirrorVideoActivity::class.java,
            MirrorVideoActivity::class.java
        ) as List<Class<out AppCompatActivity>>
    }

    /**
     * Bound to the main looper, so the posted shutdown steps run on the UI thread. postDelayed
     * callbacks run directly, while handleMessage only runs a Runnable sent with what 2.
     */
    val mainHandler: MainHandler by lazy {
        MainHandler(Looper.getMainLooper())
    }

    /**
     * First shutdown step: tells StartupService to stop, starts GuardService, then kills this
     * process two seconds later. Exceptions are swallowed, so a failed service start also skips
     * the kill.
     */
    private val stopAllRunnable = object : Runnable {
        override fun run() {
            try {
                // cmd 3 tells StartupService to stop everything
                startService(Intent(this@JumpService, StartupService::class.java).apply {
                    putExtra("cmd", 3)
                })
                val guardService = this@JumpService
                val intent = Intent(guardService, GuardService::class.java)
                // Android O and later require startForegroundService when this service may be in
                // the background.
                if (SDK_INT >= Build.VERSION_CODES.O) {
                    guardService.startForegroundService(intent)
                } else {
                    guardService.startService(intent)
                }
                Logger.info(logTag, "run:killProcess ")
                mainHandler.postDelayed(killProcessRunnable, 2 * 1000)
            } catch (ignored: Exception) {
            }
        }

    }
    /**
     * Ends the whole process, including every activity and service running in it, not only this
     * service.
     */
    val killProcessRunnable = object : Runnable {
        override fun run() {
            try {
                Logger.info(logTag, "run:realKillRunnable ")
                android.os.Process.killProcess(android.os.Process.myPid())
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
    }
    private val killNowRunnable = androidx.room.r_2(this, 8)

    override fun onBind(intent: Intent):  IBinder? = null

    override fun onCreate() {
        Logger.info(logTag, "onCreate: ")
        super.onCreate()

    }


    /**
     * Opens the video player for the url from this service's context, always passing 1 and a false
     * flag.
     */
    inner class PlayRunnable(private val title: String?, private val url: String) : Runnable {
        private val playFlag = false
        override fun run() {
            VideoPlayerActivity2.Launcher.start(
                this@JumpService, title, url, 1, playFlag
            )
        }
    }

    /**
     * Messages with any other what value are dropped, as is a what-2 message whose obj is not a
     * Runnable.
     */
    class MainHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // message 2 carries a Runnable to execute
            if (msg.what == 2) {
                val runnable = msg.obj as? Runnable
                runnable?.run()
            }
        }
    }

    /**
     * Runs block right away when nothing is on top, when the top screen is already targetClass, or
     * when the top screen is not in exclusiveActivities. Otherwise the top screen is finished. For
     * an AppCompatActivity, block waits for that screen's onDestroy, through an observer that
     * removes itself first so block runs once. Any other activity gets block right after finish.
     * Example: with ImagePlayerActivity on top and VideoPlayerActivity2 requested, the image
     * screen is finished and the video start runs on its destroy.
     */
    fun finishConflictingActivity(targetClass: Class<out Activity>, block: Factory<Unit>) {
        val topActivity = ActivityUtils.getTopActivity()
        Logger.info(logTag, "finishConflictingActivity: topActivity:$topActivity")
        Logger.info(logTag, "finishConflictingActivity:will start activity:$targetClass")
        if (topActivity == null || topActivity::class.java == targetClass) {
            Logger.info(logTag, "finishConflictingActivity: direct execute block ")
            block.invoke()
        } else {
            if (!exclusiveActivities.value.contains(topActivity::class.java)) {
                Logger.info(logTag, "finishConflictingActivity: exclusiveActivities not contains topActivity ")
                block.invoke()
                return
            } else {
                Logger.info(logTag, "finishConflictingActivity: exclusiveActivities contains topActivity ")
                val isApcActivity = topActivity is AppCompatActivity
                if (isApcActivity) {
                    (topActivity as AppCompatActivity).lifecycle.addObserver(object : d_2 {
                        override fun a() {

                        }

                        override fun onStart(owner: j_2) {

                        }

                        override fun c() {

                        }

                        override fun onStop(owner: j_2) {

                        }

                        override fun e() {

                        }

                        override fun onDestroy(owner: j_2) {
                            (topActivity as AppCompatActivity).lifecycle.removeObserver(this)
                            Logger.info(logTag, "activity OnLifecycleEvent onDestroy:execute block  ")
                            block.invoke()
                        }
                    })
                }
                // finish is called after the observer is added, so the destroy callback cannot be
                // missed.
                topActivity.finish()
                if (isApcActivity) {
                    return
                }
            }

            Logger.info(logTag, "finishConflictingActivity: direct execute block ")
            block.invoke()
        }
    }

    /**
     * Packs a play request into extras under the keys that onStartCommand reads, then starts this
     * service with them.
     */
    object PlayLauncher {
        fun start(
            c: Context, type: String?, info: PlayInfo?, url: String?, metadata: String?,
            config: JumpSupportList.JumpConfig?
        ) {
            c.startService(
                Intent(c, JumpService::class.java).putExtra("play_type", type)
                    .putExtra("play_info", info).putExtra("play_url", url)
                    .putExtra("play_uri_metadata", metadata)
                    .putExtra("jump_config", config)
            )
        }
    }
    /**
     * Stop handling comes first. With stop_current_process_now, a shutdown is posted after 100 ms:
     * killNowRunnable if kill_and_start_home is set, otherwise the stop-all sequence.
     * stop_current_process posts the stop-all sequence after 30 s, and an intent with neither flag
     * cancels a pending stop-all. Every path returns START_NOT_STICKY, so the system does not
     * recreate the service with a null intent after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val stopProcess = intent?.getBooleanExtra("stop_current_process", false)?:false
        val stopProcessNow = intent?.getBooleanExtra("stop_current_process_now", false)?:false
        if (stopProcessNow) {
            if (intent?.getBooleanExtra("kill_and_start_home", false)?:false) {
                Logger.info(logTag, "killCurrentProcessNow: $killNowRunnable")
                mainHandler.postDelayed(killNowRunnable, 100)
            } else {
                Logger.info(logTag, "killCurrentProcess: $stopAllRunnable")
                mainHandler.postDelayed(stopAllRunnable, 100)
            }
        } else if (stopProcess) {
            Logger.info(logTag, "killCurrentProcess: $stopAllRunnable")
            // For example, a stop request followed within 30 s by a play request is cancelled by
            // that play request's else branch.
            mainHandler.postDelayed(stopAllRunnable, 30 * 1000)
        } else {
            Logger.info(logTag, "cancelKill: $stopAllRunnable")
            mainHandler.removeCallbacks(stopAllRunnable)
        }

        val type = intent?.getStringExtra("play_type")
        Logger.info(logTag, "onStartCommand: $type")
        val url = intent?.getStringExtra("play_url")
        val metadata = intent?.getStringExtra("play_uri_metadata")
        val info = intent?.getParcelableExtra<PlayInfo>("play_info")
        // A stop-only intent has no play_type, so it ends here after the scheduling above.
        if (type == null) {
            return START_NOT_STICKY
        }
        when (type) {
            "airplay" -> {
                if (info == null) {
                    return START_NOT_STICKY
                }
                // A mirror screen already on top is handed the new info directly instead of being
                // closed.
                val topActivity = ActivityUtils.getTopActivity()
                if (topActivity is MirrorPortraitActivity) {
                    MirrorPortraitActivity.PlaybackLauncher.start(this, info)
                } else if (topActivity is MirrorVideoActivity) {
                    MirrorVideoActivity.Launcher.start(this, info)
                } else {
                    finishConflictingActivity(
                        MirrorVideoActivity::class.java,
                        DelayedMirrorStart(this, info)
                    )
                }
            }
            "record" -> {
                if (info == null) {
                    return START_NOT_STICKY
                }
                val topActivity = ActivityUtils.getTopActivity()
                // Type 1 targets MultiMirrorVideoActivity and any other type targets
                // MirrorVideoActivity. For example, type 1 with MultiMirrorVideoActivity on top
                // reuses that screen. Type 0 with it on top finishes it before the delayed start
                // runs.
                val isDualScreenResolution = (info.type == 1)
                if (topActivity is MirrorPortraitActivity) {
                    MirrorPortraitActivity.PlaybackLauncher.start(this, info)
                } else if (topActivity is MultiMirrorVideoActivity && isDualScreenResolution) {
                    MultiMirrorVideoActivity.Launcher.start(this, info)
                } else {
                    finishConflictingActivity(
                        if (isDualScreenResolution) MultiMirrorVideoActivity::class.java else MirrorVideoActivity::class.java,
                        DelayedMultiMirrorStart(this, isDualScreenResolution, info)
                    )
                }
            }
            "audio" -> {
                if (url == null) {
                    return START_NOT_STICKY
                }
                finishConflictingActivity(
                    VideoPlayerActivity2::class.java,
                    DelayedDlnaStart(this, metadata, url)
                )
            }
            "image" -> {
                if (url == null) {
                    return START_NOT_STICKY
                }
                finishConflictingActivity(
                    ImagePlayerActivity::class.java,
                    DelayedDiagnosisStart(this, url)
                )
            }
            "airplay_video" -> {
                if (url == null) {
                    return START_NOT_STICKY
                }
                finishConflictingActivity(
                    VideoPlayerActivity2::class.java,
                    DelayedCastUrlStart(this, url)
                )
            }
            "video","app" -> {
                // Unlike the other url cases, a missing url here falls through to the final
                // START_NOT_STICKY, which gives the same result.
                if (url != null) {
                    Logger.info(logTag, "goToVideo: ")
                    finishConflictingActivity(
                        VideoPlayerActivity2::class.java,
                        DelayedDlnaMessage(this, metadata, url)
                    )
                }
            }
        }
        return START_NOT_STICKY
    }
}
