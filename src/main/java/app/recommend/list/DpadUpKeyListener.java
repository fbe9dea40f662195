/*
 * Consumes the D-pad up key-down on a recommended-app row when the row's adapter has a key
 * listener set.
 */
package app.recommend.list;

import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.screencast.applist.AppListActivity;

/**
 * Consumes the D-pad up key when the holder's adapter has a key listener.
 */
public final class DpadUpKeyListener implements View.OnKeyListener {
    public final AppViewHolder holder;

    public DpadUpKeyListener(AppViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Returning true marks the event as consumed; key-up events, other keys, and rows without
        // an adapter or key listener return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            AppViewHolder.AdapterOwner owner = holder.adapter;
            if (owner != null && ((RecommendAppAdapter) owner).keyListener != null) {
                int code = AppListActivity.defaultCode;
                handled = true;
            }
        }
        return handled;
    }
}
