/*
 * Shows video in a TextureView behind the Dispatcher interface: the first SurfaceTexture it gets
 * is kept and handed to the Dispatcher.Callback wrapped as a Surface, and size changes are
 * forwarded too. reset clears any view transform, and the listener is dropped once the view is
 * detached.
 */
package app.display

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.view.TextureView
import logging.Logger

class DbTextureView @JvmOverloads constructor(context: Context) :
    TextureView(context, null, 0),
    Dispatcher,
    TextureView.SurfaceTextureListener {
    private val TAG = "DbTextureView"
    private var callback: Dispatcher.Callback? = null
    /**
     * Once set, later available events are ignored, so the callback gets a Surface only for the
     * first texture.
     */
    private var mSurfaceTexture: SurfaceTexture? = null

    init {
        this.surfaceTextureListener = this
    }

    override fun reset() {
        // A new Matrix is the identity, so this undoes any scaling or rotation applied earlier
        // through setTransform.
        this.setTransform(Matrix())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.surfaceTextureListener = null
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Logger.log(TAG, "onSurfaceTextureAvailable:[$width,$height]")
        Logger.log(TAG, "onSurfaceTextureAvailable:mSurfaceTexture == null " + (mSurfaceTexture == null))
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surface
            callback?.onSurfaceAvailable(Surface(surface))
        }

    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        Logger.log(TAG, "onSurfaceTextureSizeChanged:[$width,$height]")
        callback?.onSurfaceSizeChanged(width, height)
    }

    override fun setCallback(callback: Dispatcher.Callback?) {
        this.callback = callback
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Log.d(TAG, "onSurfaceTextureDestroyed: ")
        // Returns false once a texture is kept, which under TextureView's contract means the view
        // does not release that SurfaceTexture itself.
        return mSurfaceTexture == null
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
