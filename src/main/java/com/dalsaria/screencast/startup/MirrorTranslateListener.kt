/*
 * On each Int-valued animation frame, sets the advanced settings view's translationY to value
 * percent of offset. Non-Int values are ignored.
 */
package com.dalsaria.screencast.startup

import android.animation.ValueAnimator

internal class MirrorTranslateListener(
    private val offset: Float,
    private val activity: MirrorVideoActivity
) : ValueAnimator.AnimatorUpdateListener {


    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue
        if (value is Int) {
            // Offset 200 and value 40 give 80.
            val translate = offset / 100 * value
            activity.advancedSettingsView?.translationY = translate
        }
    }
}
