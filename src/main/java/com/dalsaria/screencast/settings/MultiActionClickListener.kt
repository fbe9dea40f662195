/*
 * Routes clicks from several unrelated screens through one listener, choosing the behaviour by the
 * action code. Each code casts target to the type that branch expects, so a target paired with the
 * wrong code throws ClassCastException on click.
 */
package com.dalsaria.screencast.settings

import analytics.EventTracker
import android.content.Intent
import android.view.View
import com.dalsaria.screencast.startup.StartupService
import com.dalsaria.screencast.vip.VipPurchaseFragment
import com.dalsaria.screencast.widget.HintFullScreenDialog
import app.util.ScreencastPrefs

class MultiActionClickListener(val target: Any?, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // Records agreement both in memory and in the "screencast" prefs, then returns
            // RESULT_OK (-1) with "agree"=true and closes the screen.
            0 -> {
                val activity = target as AgreementActivity
                androidx.appcompat.widget.CommonUtils.hasAgreed = true
                ScreencastPrefs.putBoolean2("screencast", "has_agreed", true)
                activity.setResult(-1, Intent().putExtra("agree", true))
                activity.finish()
            }
            1 -> {
                val activity = target as MoreSettingsActivity
                EventTracker.getInstance().track("more_restartservice")
                // The restart is requested before the toast is built and shown.
                StartupService.restartProcess(activity)
                val message = activity.getString(R.string.restart_toast)
                activity.showToast(message)
            }
            2 -> {
                val fragment = target as VipPurchaseFragment
                // Does nothing when the fragment has no listener.
                fragment.listener?.openPurchase(fragment.args)
            }
            else -> (target as HintFullScreenDialog).dismiss()
        }
    }
}
