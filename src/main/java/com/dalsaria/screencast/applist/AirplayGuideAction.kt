/*
 * A no-argument callback that, when invoked, starts the AirPlay guide screen from the given app
 * list activity.
 */
package com.dalsaria.screencast.applist

import android.content.Intent
import com.dalsaria.screencast.guide.AirplayGuideActivity

class AirplayGuideAction(
    private val activity: AppListActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.startActivity(Intent(activity, AirplayGuideActivity::class.java))
    }
}
