/*
 * Drives the quality chooser of MultiMirrorVideoActivity around an animation. The advanced
 * settings view is shown when the animation starts. When it ends, the button for the current
 * quality is selected and focused.
 */
package com.dalsaria.screencast.startup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class QualityAnimatorListener(private val activity: MultiMirrorVideoActivity) :
    AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // Only 720P picks the second button; any other value, null included, picks the first.
        if (activity.playQuality == "720P") {
            activity.secondCheckButton?.isSelected = true
            activity.firstCheckButton?.isSelected = false
            activity.secondCheckButton?.requestFocus()
        } else {
            activity.firstCheckButton?.isSelected = true
            activity.secondCheckButton?.isSelected = false
            activity.firstCheckButton?.requestFocus()
        }
    }

    override fun onAnimationStart(animation: Animator) {
        if (activity.advancedSettingsView != null) {
            activity.advancedSettingsView?.visibility = View.VISIBLE
        }
    }
}
