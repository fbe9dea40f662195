/*
 * When the animation ends, hides the multi-mirror activity's advanced settings panel and view,
 * then shows the limited-use hint.
 */
package com.dalsaria.screencast.startup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class MultiMirrorAnimatorEndListener(
    private val activity: MultiMirrorVideoActivity,
) : AnimatorListenerAdapter() {

    /**
     * 处理结束
     * 隐藏布局
     */
    override fun onAnimationEnd(
        animation: Animator,
    ) {
        activity.advancedSettingsPanel?.visibility = View.GONE
        activity.advancedSettingsView?.visibility = View.GONE
        // Runs after both views are gone.
        activity.showLimitedHint()
    }
}
