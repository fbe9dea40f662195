/*
 * Focus listener that raises the soft keyboard for a view that gains focus and hides it when that
 * view loses focus.
 */
package com.dalsaria.screencast.settings;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardFocusListener implements View.OnFocusChangeListener {
    public KeyboardFocusListener() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            com.blankj.utilcode.util.KeyboardUtils.showSoftInput(v);
        } else {
            // The manager comes from the application context, and hiding uses the view's window
            // token. A null manager means the hide is skipped.
            InputMethodManager imm = (InputMethodManager) com.blankj.utilcode.util.Utils.getApp()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
