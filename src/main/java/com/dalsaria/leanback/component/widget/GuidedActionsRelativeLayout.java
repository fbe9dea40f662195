/*
 * A RelativeLayout that, while measuring, can set the top margin of its guidedactions_sub_list
 * child to a keyline percentage of the available height. The keyline comes from the theme, with 40
 * as the default. onMeasure sets a flag when it finds a negative top margin and onLayout clears
 * it, so the margin is recomputed only in measure passes that find it negative or that follow one
 * before the next layout.
 */
package com.dalsaria.leanback.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalsaria.leanbackx.component.R;

class GuidedActionsRelativeLayout extends RelativeLayout {
    public final float keyline;
    /**
     * True from the first measure that sees a negative top margin until the next onLayout.
     */
    public boolean subListMarginApplied = false;

    public GuidedActionsRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(R.styleable.LeanbackGuidedStepTheme);
        float keylineValue = obtainStyledAttributes.getFloat(R.styleable.LeanbackGuidedStepTheme_guidedStepKeyline, 40.0f);
        obtainStyledAttributes.recycle();
        this.keyline = keylineValue;
    }

    @Override // android.view.ViewGroup, android.view.View
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override // android.widget.RelativeLayout, android.view.ViewGroup
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After this reset, a later measure recomputes the margin only if it has become negative
        // again.
        this.subListMarginApplied = false;
    }

    @Override // android.widget.RelativeLayout, android.view.ViewGroup, android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        // A height size of 0 gives nothing to scale, so the margin is left as it is.
        if (size > 0) {
            View subList = findViewById(R.id.guidedactions_sub_list);
            if (subList != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) subList.getLayoutParams();
                // A negative top margin marks the sub list as waiting to be placed; repeated
                // measures before layout keep the flag set.
                if (layoutParams.topMargin < 0 && !this.subListMarginApplied) {
                    this.subListMarginApplied = true;
                }
                // Place the sub list at the keyline percentage of the available height.
                if (this.subListMarginApplied) {
                    // e.g. keyline 40 and height 1080 give a top margin of 432; being positive, it
                    // no longer sets the flag once onLayout has cleared it.
                    layoutParams.topMargin = (int) (this.keyline * size / 100.0f);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
