/*
 * One focus listener serves two owners, chosen by type. With 0 the target must be the app list
 * activity, and gaining focus reports a login select event. Otherwise the target must be an
 * IconSelectorButton: its own focus listener gets the change first, then the button scales up on
 * focus and back to 1 on loss.
 */
package com.dalsaria.screencast.applist

import android.view.KeyEvent
import android.view.View
import androidx.core.view.ViewCompat
import com.dalsaria.screencast.widget.IconSelectorButton

class AppListFocusHandler(
    val target: KeyEvent.Callback,
    val type: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (type) {
            0 -> {
                (target as AppListActivity).let {
                    if (hasFocus) {
                        AppListActivity.reportHomeTop("bt_home_login", "select")
                    }
                }
            }
            else -> {
                (target as IconSelectorButton).let {
                    it.focusChangeListener?.onFocusChange(view, hasFocus)
                    val scale = if (hasFocus) it.scale else 1f
                    ViewCompat.animate(it).scaleX(scale).scaleY(scale).start()
                }
            }
        }
    }
}
