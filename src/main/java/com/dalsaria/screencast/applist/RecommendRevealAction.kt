/*
 * Posts a task onto the recommend root's message queue to run 200 milliseconds later.
 */
package com.dalsaria.screencast.applist

class RecommendRevealAction(
    private val activity: AppListActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.recommendRoot.postDelayed(androidx.room.n_2(activity, 1), 200L)
    }
}
