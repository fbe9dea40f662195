/*
 * Handles two home buttons: action 0 reports a login click, then opens user info for a logged-in
 * user or starts login with a VipLoginCallback otherwise; any other action launches Miracast and
 * logs its event.
 */
package com.dalsaria.screencast.applist

import android.content.Intent
import android.view.View
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.user.UserInfoActivity
import analytics.EventTracker

class LoginGuideClickListener(private val activity: AppListActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The report runs before the state check, so clicks are counted in both login
                // states.
                AppListActivity.reportHomeTop("bt_home_login", "click")
                if (UserManager.getState().loggedIn) {
                    val host = activity
                    host.startActivity(Intent(host, UserInfoActivity::class.java))
                } else {
                    val host = activity
                    UserManager.login(VipLoginCallback(host))
                }
            }
            else -> {
                // Every action other than 0 lands here, not only 1.
                activity.launchMiracast()
                EventTracker.getInstance().onEvent("bt_miracast_guide")
            }
        }
    }
}
