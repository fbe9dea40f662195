/*
 * When the toggle button changes, mirrorSwitch is shown or hidden to match. sideView is then shown
 * only if mirrorSwitch is checked and visible and the toggle button itself is visible; a null
 * mirrorSwitch hides sideView.
 */
package com.dalsaria.screencast.applist

import android.view.View
import android.widget.CompoundButton

/**
 * Checked-change listener that toggles mirrorSwitch visibility and
 * updates sideView visibility based on mirrorSwitch and buttonView state.
 */
class ViewVisibilityToggleListener(
    private val activity: AppListActivity,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // This runs first so the check below sees the new state; for example, unchecking hides
        // mirrorSwitch and therefore sideView too.
        activity.mirrorSwitch?.visibility = if (isChecked) View.VISIBLE else View.GONE
        activity.sideView?.let { side ->
            val switch = activity.mirrorSwitch
            val mirrorEnabled = switch?.isChecked == true && buttonView.visibility == View.VISIBLE
            val mirrorVisible = switch?.visibility == View.VISIBLE
            side.visibility = if (mirrorEnabled && mirrorVisible) View.VISIBLE else View.GONE
        }
    }
}
