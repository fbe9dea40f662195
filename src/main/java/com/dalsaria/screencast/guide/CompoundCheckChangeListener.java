/*
 * Handles checked-state changes for compound buttons, leaving the button and all other state
 * unchanged.
 */
package com.dalsaria.screencast.guide;

import android.widget.CompoundButton;

public final class CompoundCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int index = GuideConstants.DEFAULT_INDEX;
    }
}
