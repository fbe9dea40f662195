/*
 * Moves the advanced settings view of a mirror activity vertically in step with an Int-valued
 * animation, taking the animated value as a percentage of offset. Kind 0 casts activity to
 * MirrorVideoActivity and any other kind to MultiMirrorVideoActivity, so the activity must match
 * the kind. Non-Int values are ignored.
 */
package com.dalsaria.screencast.startup

import android.animation.ValueAnimator
import com.dalsaria.screencast.base.BaseAutoAdaptActivity

internal class AnimatorTranslateListener(
    private val offset: Float,
    private val activity: BaseAutoAdaptActivity,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {


    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val value = animation.animatedValue
                if (value is Int) {
                    // Counts down from offset: with offset 300 and value 25 the view sits at 300 -
                    // 75 = 225, and at value 100 it reaches 0.
                    val translate = offset - offset / 100 * value
                    (activity as MirrorVideoActivity).advancedSettingsView?.translationY = translate
                }
            }

            else -> {
                val value = animation.animatedValue
                if (value is Int) {
                    // Counts up instead: offset 300 and value 25 give 75.
                    val translate = offset / 100 * value
                    (activity as MultiMirrorVideoActivity).advancedSettingsView?.translationY =
                        translate
                }
            }
        }
    }
}
