package authapp;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import animation.ViewAnimationBuilder;
import animation.ViewAnimator;

import com.dalsaria.userprovider.R;

import app.util3.EaseInterpolator;

/**
 * Focus styling of one authorised app card: the focused card gets the selected background, white
 * texts and divider and grows to 105%; unfocused it returns to the card colours.
 */
public final class AppFocusChangeListener implements View.OnFocusChangeListener {
    public final FrameLayout itemLayout;
    public final TextView nameView;
    public final TextView modelView;
    public final TextView authTimeView;
    public final View dividerView;

    public AppFocusChangeListener(FrameLayout itemLayout, TextView nameView, TextView modelView, TextView authTimeView, View dividerView) {
        this.itemLayout = itemLayout;
        this.nameView = nameView;
        this.modelView = modelView;
        this.authTimeView = authTimeView;
        this.dividerView = dividerView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int hint = view.getResources().getColor(R.color.alpha_54_000000);
        itemLayout.setBackgroundResource(hasFocus ? R.drawable.login_sdk_round_corner_bg_selected : R.drawable.login_sdk_round_corner_bg);
        nameView.setTextColor(hasFocus ? Color.WHITE : Color.BLACK);
        modelView.setTextColor(hasFocus ? Color.WHITE : hint);
        authTimeView.setTextColor(hasFocus ? Color.WHITE : hint);
        dividerView.setBackgroundColor(Color.parseColor(hasFocus ? "#33FFFFFF" : "#1A000000"));
        ViewAnimationBuilder animate = ViewAnimator.animate(view);
        animate.setInterpolator(new EaseInterpolator(hasFocus));
        animate.scaleX(hasFocus ? 1.05f : 1.0f);
        animate.scaleY(hasFocus ? 1.05f : 1.0f);
        animate.start();
    }
}
