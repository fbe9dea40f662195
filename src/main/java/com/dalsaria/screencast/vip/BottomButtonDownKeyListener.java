/*
 * Returns true only for the press (ACTION_DOWN) of D-pad down, so Android treats that event as
 * consumed and moves no focus; the release of the same key and every other key return false and
 * pass on to normal handling.
 */
package com.dalsaria.screencast.vip;

import android.view.KeyEvent;
import android.view.View;

public final class BottomButtonDownKeyListener implements View.OnKeyListener {
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        int defaultValue = VipPurchaseFragment.DEFAULT_VALUE;
        boolean handled;
        // Consume D-pad down so focus stays on the bottom button
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            BottomButtonDownFocusAction action = BottomButtonDownFocusAction.KEEP_CURRENT;
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
