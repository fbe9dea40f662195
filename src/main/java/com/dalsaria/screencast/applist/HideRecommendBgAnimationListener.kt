/*
 * Animation listener that ignores start and repeat events; when the animation ends, it sets the
 * activity's recommend background to GONE and then runs the supplied callback.
 */
package com.dalsaria.screencast.applist

import android.view.View
import android.view.animation.Animation

internal class HideRecommendBgAnimationListener(
    private val activity: AppListActivity,
    private val onFinished: () -> Unit
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        activity.viewRecommendBg.visibility = View.GONE
        onFinished()
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
