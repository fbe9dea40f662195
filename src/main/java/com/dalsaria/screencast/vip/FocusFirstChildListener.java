/*
 * When a ViewGroup gains focus it hands focus straight to its child at index 0; losing focus,
 * plain views and groups without children do nothing, the count check avoiding a null child.
 */
package com.dalsaria.screencast.vip;

import android.view.View;
import android.view.ViewGroup;

public final class FocusFirstChildListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int defaultValue = VipPurchaseFragment.DEFAULT_VALUE;
        if (hasFocus && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getChildCount() > 0) {
                group.getChildAt(0).requestFocus();
            }
        }
    }
}
