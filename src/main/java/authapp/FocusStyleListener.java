/*
 * Restyles one list card as it gains or loses focus. A focused card gets the selected rounded
 * background with white and semi-transparent white text. An unfocused card goes back to the plain
 * background with black and semi-transparent black text. The five views are fixed at construction,
 * so each listener serves exactly one card.
 */
package authapp;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaria.userprovider.R;

/**
 * 获取焦点改变样式
 */
public final class FocusStyleListener implements View.OnFocusChangeListener {
    public final FrameLayout container;
    public final View divider;
    public final TextView detail;
    public final TextView subtitle;
    public final TextView title;

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z10) {
        // Both branches set all five views, so a card that toggles focus never keeps a mix of the
        // two styles; -1 is opaque white.
        if (z10) {
            this.container.setBackgroundResource(R.drawable.login_sdk_round_corner_bg_selected);
            this.title.setTextColor(-1);
            this.subtitle.setTextColor(Color.parseColor("#8AFFFFFF"));
            this.detail.setTextColor(Color.parseColor("#8AFFFFFF"));
            this.divider.setBackgroundColor(Color.parseColor("#33ffffff"));
            return;
        }
        // -16777216 is opaque black, the counterpart of the white used when focused.
        this.container.setBackgroundResource(R.drawable.login_sdk_round_corner_bg);
        this.title.setTextColor(-16777216);
        this.subtitle.setTextColor(Color.parseColor("#8A000000"));
        this.detail.setTextColor(Color.parseColor("#8A000000"));
        this.divider.setBackgroundColor(Color.parseColor("#1A000000"));
    }

    public FocusStyleListener(FrameLayout frameLayout, TextView textView, TextView textView2, TextView textView3, View view) {
        this.container = frameLayout;
        this.title = textView;
        this.subtitle = textView2;
        this.detail = textView3;
        this.divider = view;
    }
}
