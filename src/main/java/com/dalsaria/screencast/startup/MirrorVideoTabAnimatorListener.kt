/*
 * Reveals the mirror activity's advanced settings view when an animation starts and, when it ends,
 * selects and focuses one of two check buttons to match the current cast quality.
 */
package com.dalsaria.screencast.startup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class MirrorVideoTabAnimatorListener(
    private val activity: MirrorVideoActivity,
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(
        animation: Animator,
    ) {
        activity.advancedSettingsView?.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(
        animation: Animator,
    ) {
        // Only an exact "720P" picks the second button; any other value picks the first, so one
        // button is always selected.
        if (activity.resolveCastQuality() == "720P") {
            activity.secondCheckButton?.isSelected = true
            activity.firstCheckButton?.isSelected = false
            activity.secondCheckButton?.requestFocus()
        } else {
            activity.firstCheckButton?.isSelected = true
            activity.secondCheckButton?.isSelected = false
            activity.firstCheckButton?.requestFocus()
        }
    }
}
