/*
 * Shows decoded video in a SurfaceView behind the Dispatcher interface, passing the holder's
 * surface on creation and its new size on change to the registered Dispatcher.Callback. It
 * registers as the holder's callback when built and unregisters when detached from the window;
 * surface destruction is only logged.
 */
package app.display

import android.content.Context
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import app.discovery.MirrorPlayerView
import logging.Logger

class DbSurfaceView(context: Context) : SurfaceView(context, null, 0), Dispatcher, SurfaceHolder.Callback {
    private val TAG: String = "DbSurfaceView"
    private var callback: Dispatcher.Callback? = null

    init {
        this.holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        Log.d(TAG, "surfaceCreated: ")
        val surface = holder.surface
        callback?.onSurfaceAvailable(surface)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Log.d(TAG, "surfaceChanged: [$width,$height]")
        var surface = holder.surface
        callback?.onSurfaceSizeChanged(width,height)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Log.d(TAG, "surfaceDestroyed: ")
        val surface = holder.surface
        if (callback != null) {
            Logger.log(MirrorPlayerView.TAG, "onSurfaceDestroyed: ")
        }
    }

    /**
     * Null is allowed; every forward uses a safe call, so events arriving with no callback are
     * dropped.
     */
    override fun setCallback(callback: Dispatcher.Callback?) {
        this.callback = callback
    }

    override fun reset() {

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops holder events from reaching this view once it has left the window.
        this.holder.removeCallback(this)
    }
}
