package com.dalsaria.screencast.applist

import android.view.View
import android.widget.CompoundButton

/**
 * Shows sideView only while the button is checked and both it and mirrorSwitch are visible.
 */
class SecondaryVisibilityListener(
    private val activity: AppListActivity,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        activity.sideView?.let { side ->
            val mirrorEnabled = isChecked && buttonView.visibility == View.VISIBLE
            val mirVis = activity.mirrorSwitch?.visibility == View.VISIBLE
            // A null mirrorSwitch counts as not visible, so sideView becomes gone.
            side.visibility = if (mirrorEnabled && mirVis) View.VISIBLE else View.GONE
        }
    }
}
