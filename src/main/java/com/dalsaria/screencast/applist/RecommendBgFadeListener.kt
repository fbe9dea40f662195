/*
 * When the recommend background animation ends, this clears it, sets the background fully opaque
 * and then runs the reveal action. Start and repeat events are ignored.
 */
package com.dalsaria.screencast.applist

import android.view.animation.Animation

class RecommendBgFadeListener(
    val activity: AppListActivity,
    endAction: RecommendRevealAction
) : Animation.AnimationListener {
    val endAction: Function0<Unit> = endAction

    override fun onAnimationStart(anim: Animation?) {
    }

    override fun onAnimationEnd(anim: Animation?) {
        activity.viewRecommendBg.clearAnimation()
        activity.viewRecommendBg.alpha = 1f
        endAction()
    }

    override fun onAnimationRepeat(anim: Animation?) {
    }
}
