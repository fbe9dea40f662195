/*
 * Function object that, when invoked, starts DLNAGuideActivity from the given AppListActivity with
 * an explicit intent.
 */
package com.dalsaria.screencast.applist

import android.content.Intent
import com.dalsaria.screencast.guide.DLNAGuideActivity

internal class OpenDlnaGuideAction(
    private val activity: AppListActivity,
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, DLNAGuideActivity::class.java))
    }
}
