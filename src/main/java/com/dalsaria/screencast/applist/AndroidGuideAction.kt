/*
 * A no-argument callback that, when invoked, starts the Android guide screen from the given app
 * list activity.
 */
package com.dalsaria.screencast.applist

import android.content.Intent
import com.dalsaria.screencast.guide.AndroidGuideActivity

class AndroidGuideAction(
    private val activity: AppListActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.startActivity(Intent(activity, AndroidGuideActivity::class.java))
    }
}
