package com.dalsaria.screencast.base

import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.util3.ScreenAdapter

/**
 * Base of the app's full-screen TV pages. Layouts are drawn for a 1920x1080 screen with 1 dp per
 * design pixel, so the density of the page is set to make 1920 dp fill the screen width. While the
 * page is in the foreground it holds a screen wake lock named by [getWakeLockTag], unless a
 * subclass turns [wakeLockEnabled] off before calling super.onCreate.
 */
open class BaseAutoAdaptActivity : AppCompatActivity() {

    @JvmField
    protected var wakeLockEnabled = true

    private var wakeLock: PowerManager.WakeLock? = null

    /** Name under which the page's wake lock is held. */
    open fun getWakeLockTag(): String? = javaClass.simpleName

    /** Whether the page is one on which the help center tips may be offered. */
    open fun shouldShowHelpTips(): Boolean = true

    /** Shows [message] to the user as a short toast; an empty message shows nothing. */
    open fun showMessage(message: String?) {
        if (message.isNullOrEmpty()) {
            return
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        adaptScreen()
        super.onCreate(savedInstanceState)
        if (wakeLockEnabled) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as? PowerManager
            @Suppress("DEPRECATION")
            wakeLock = powerManager?.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
                getWakeLockTag() ?: javaClass.simpleName
            )?.apply { setReferenceCounted(false) }
        }
    }

    override fun onResume() {
        super.onResume()
        wakeLock?.takeIf { !it.isHeld }?.acquire()
    }

    override fun onPause() {
        super.onPause()
        wakeLock?.takeIf { it.isHeld }?.release()
    }

    override fun onDestroy() {
        wakeLock?.takeIf { it.isHeld }?.release()
        wakeLock = null
        super.onDestroy()
    }

    /**
     * Scales this page's display metrics so that the longer screen side is 1920 dp, and records the
     * screen size in [ScreenAdapter] for the views that scale design sizes themselves.
     */
    private fun adaptScreen() {
        val system = application.resources.displayMetrics
        val width = maxOf(system.widthPixels, system.heightPixels)
        val height = minOf(system.widthPixels, system.heightPixels)
        if (width <= 0) {
            return
        }
        ScreenAdapter.screenWidth = width
        ScreenAdapter.screenHeight = height
        val density = width / DESIGN_WIDTH
        // Text keeps the user's font scale on top of the adapted density.
        val scaledDensity = density * (system.scaledDensity / system.density)
        ScreenAdapter.scaleFactor = density
        val metrics = resources.displayMetrics
        metrics.density = density
        metrics.scaledDensity = scaledDensity
        metrics.densityDpi = (density * 160).toInt()
    }

    private companion object {
        const val DESIGN_WIDTH = 1920f
    }
}
