/*
 * On each global layout pass, passes the view's current width and height to its media player as
 * maximum sizes.
 */
package com.dalsaria.screencast.player

import android.view.ViewTreeObserver

class ViewportSyncListener(private val view: VideoPlayerView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.mediaPlayer.setViewMaxWidth(view.width)
        view.mediaPlayer.setViewMaxHeight(view.height)
    }
}
