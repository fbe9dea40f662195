/*
 * Enlarges a checkbox when it gains focus and returns it to normal size when it loses focus, using
 * an animation builder on that checkbox.
 */
package com.dalsaria.screencast.guide;

import android.view.View;
import android.widget.CheckBox;

import animation.ViewAnimator;
import animation.ViewAnimationBuilder;

public final class CheckBoxFocusScaleListener implements View.OnFocusChangeListener {
    public final CheckBox checkBox;

    public CheckBoxFocusScaleListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The stored checkbox is animated, not the view passed to the callback, so one listener
        // always scales the box it was built with.
        CheckBox checkBox = CheckBoxFocusScaleListener.this.checkBox;
        int index = GuideConstants.DEFAULT_INDEX;
        ViewAnimationBuilder animator = ViewAnimator.animate(checkBox);
        // Focused means 1.16, a 16% enlargement on both axes. Unfocused returns to 1.0, so
        // repeated focus changes never build up scale.
        float scale = hasFocus ? 1.16f : 1.0f;
        animator.scaleX(scale);
        animator.scaleY(scale);
        animator.start();
    }
}
