/*
 * Slides the advanced settings view by the animator's integer value, treated as a percentage of
 * the starting offset.
 */
package com.dalsaria.screencast.startup

import android.animation.ValueAnimator

internal class MultiMirrorPreviewUpdateListener(
    private val startTranslationY: Float,
    private val activity: MultiMirrorVideoActivity,
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * 处理刷新
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        (animation.animatedValue as? Int)?.let { current ->
            activity.advancedSettingsView?.translationY =
                startTranslationY - current * (startTranslationY / 100f)
        }
    }
}
