/*
 * When its animation ends, this makes the recommend list visible and only then runs the reveal
 * action, so the list is already shown when the action runs. Start and repeat events are ignored.
 */
package com.dalsaria.screencast.applist

import android.view.View
import android.view.animation.Animation

class RecommendListShowListener(
    val activity: AppListActivity,
    endAction: RecommendRevealAction
) : Animation.AnimationListener {
    val endAction: Function0<Unit> = endAction

    override fun onAnimationStart(anim: Animation?) {
    }

    override fun onAnimationEnd(anim: Animation?) {
        activity.recommendList.visibility = View.VISIBLE
        endAction()
    }

    override fun onAnimationRepeat(anim: Animation?) {
    }
}
