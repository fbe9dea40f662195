/*
 * A full-screen image viewer that binds to StartupService, registers a PlayerWrapper as the DLNA
 * callback and shows the image whose address arrives in the intent's URL extra. loadMedia runs on
 * create and again on each new intent. It shows a loading overlay and starts a network speed
 * monitor whose readings feed netSpeedText. hideLoading undoes both once Glide finishes or fails,
 * or after a fixed delay for GIFs. Every PlaybackControl method only logs, except stop, which also
 * finishes the activity.
 */
package com.dalsaria.screencast.dlna.dmp

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.common.util.ToastDisplay
import app.playback.PlaybackControl
import app.mirror.PlayerBinder
import logging.Logger
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalsaria.gonzalez.layout.GonLinearLayout
import com.dalsaria.gonzalez.view.GonTextView
import com.dalsaria.screencast.startup.PlayerWrapper
import com.dalsaria.screencast.startup.StartupService
import com.dalsaria.update.R
import remoteservice.IStartupService
import app.netspeed.NetSpeedMonitor
import java.util.Locale

class ImagePlayerActivity : AppCompatActivity(), PlaybackControl, NetSpeedMonitor.NetSpeedListener {
    private val tag = "ImagePlayerActivity"
    private var player: IStartupService? = null
    private lateinit var imageView: ImageView
    private lateinit var loadingView: GonLinearLayout
    lateinit var netSpeedText: GonTextView
    private lateinit var netSpeedMonitor: NetSpeedMonitor
    /**
     * Built on first use in onServiceConnected and reused after any reconnect.
     */
    private val serviceCallback by lazy {
        PlayerWrapper(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_player)
        imageView = findViewById(R.id.image)!!
        loadingView = findViewById(R.id.dlna_loading)!!
        netSpeedText = findViewById(R.id.net_speed_tv)!!
        netSpeedMonitor = NetSpeedMonitor(this).also {
            it.listener = this
        }
        // BIND_AUTO_CREATE creates the service if it is not running. The matching unbind is in
        // onDestroy.
        bindService(Intent(this, StartupService::class.java), serviceConnection, BIND_AUTO_CREATE)
        loadMedia()
    }

    override fun onDestroy() {
        // Called first so the speed monitor stops even when the activity is destroyed during a
        // load.
        hideLoading()
        unbindService(serviceConnection)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Needed because loadMedia reads intent, so without it the URL from onCreate would be
        // loaded again.
        setIntent(intent)
        loadMedia()
    }

    fun loadMedia() {
        // The guard keeps a second load during an open overlay from starting the monitor twice.
        // The overlay and the monitor always change together, here and in hideLoading.
        if (loadingView.visibility != View.VISIBLE) {
            loadingView.visibility = View.VISIBLE
            netSpeedMonitor.start()
        }
        val url: String? = intent.getStringExtra("URL")
        // A case-insensitive suffix test, e.g. photo.GIF counts as a GIF. A null URL takes the
        // still-image path.
        val isGif: Boolean =
            url?.lowercase(Locale.ROOT)?.endsWith("gif") == true
        if (isGif) {
            Glide.with(this)
                .asGif()
                .load(url)
                .into(imageView)
            // The GIF request has no listener, so the overlay hides after 2000 ms whether the GIF
            // has loaded or not.
            imageView.postDelayed({ hideLoading() }, 2000)
        } else {
            Glide.with(this)
                .load(
                    url,
                ).listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        hideLoading()
                        Log.e(
                            tag,
                            "intrinsicWidth:${resource.intrinsicWidth} " +
                                    "intrinsicHeight:${resource.intrinsicHeight} "
                        )
                        // Returning false lets Glide still place the drawable into imageView.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        ToastDisplay.show(this@ImagePlayerActivity, getString(R.string.common_video_play_load_image_failed))
                        hideLoading()
                        // Returning false leaves failure handling of the target to Glide.
                        return false
                    }
                }).into(imageView)
        }
    }

    val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.log(tag, "onServiceConnected: ")
            // asInterface wraps the binder in the AIDL interface. player stays null until this
            // runs and becomes null again on disconnect.
            this@ImagePlayerActivity.player = IStartupService.Stub.asInterface(service)
            this@ImagePlayerActivity.player?.setDlnaCallback(serviceCallback as PlayerBinder?)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.log(tag, "onServiceDisconnected: ")
            this@ImagePlayerActivity.player = null
        }
    }

    override fun play(uri: String?) {
        Logger.log(tag, "play: ")
    }

    override fun pause() {
        Logger.log(tag, "pause: ")
    }

    override fun reset() {
        Logger.log(tag, "error: ")
    }

    override fun stop() {
        Logger.log(tag, "stop: ")
        finish()
    }

    override fun close() {
        Logger.log(tag, "close: ")
    }

    override fun seekTo(
        position: Long,
    ) {
        Logger.log(tag, "seek: ")
    }

    override fun setVolume(volume: Double) {
        Logger.log(tag, "setVolume: ")
    }

    override fun setMuted(mute: Boolean) {
        Logger.log(tag, "setMute: ")
    }

    override fun setSpeed(speed: Double) {
        Logger.log(tag, "setSpeed: ")
    }

    override fun getVolume(): Double {
        Logger.log(tag, "getVolume: ")
        return 0.0
    }

    override fun record() {
        Logger.log(tag, "record: ")
    }

    override fun next() {
        Logger.log(tag, "next: ")
    }

    override fun previous() {
        Logger.log(tag, "previous: ")
    }

    override fun onSpeedChanged(speed: String?) {
        // The text is set on the UI thread because the listener callback may arrive on another
        // thread.
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(Runnable { netSpeedText.text = speed })
    }

    fun hideLoading() {
        // The early return makes repeated calls harmless, e.g. onResourceReady followed by
        // onDestroy stops the monitor only once.
        if (loadingView.visibility == View.GONE) {
            return
        }
        loadingView.visibility = View.GONE
        netSpeedMonitor.stop()
    }

    companion object {
        @JvmField
        val defaultFlag: Int = 0
    }
}
