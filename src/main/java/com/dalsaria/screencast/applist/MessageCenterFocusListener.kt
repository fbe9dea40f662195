/*
 * Reports a select event for the message centre button each time it gains focus; losing focus
 * reports nothing.
 */
package com.dalsaria.screencast.applist

import android.view.View

class MessageCenterFocusListener(
    val activity: AppListActivity
) : View.OnFocusChangeListener {
    override fun onFocusChange(target: View, hasFocus: Boolean) {
        if (hasFocus) {
            AppListActivity.reportHomeTop("bt_home_message_center", "select")
        }
    }
}
