/*
 * A RelativeLayout that, after the normal layout pass, shifts the guidance title, breadcrumb,
 * description and icon vertically to line up with a keyline. The keyline is read from the theme as
 * a percentage of this layout's height, with 40 when unset. The views are looked up by id from the
 * root view, and each one moves only when this layout is its direct parent.
 */
package com.dalsaria.leanback.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsaria.leanbackx.component.R;

class GuidanceStylingRelativeLayout extends RelativeLayout {
    /**
     * Percentage from 0 to 100 of the measured height, fixed at construction.
     */
    public final float keyline;

    public GuidanceStylingRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(R.styleable.LeanbackGuidedStepTheme);
        float keylineValue = obtainStyledAttributes.getFloat(R.styleable.LeanbackGuidedStepTheme_guidedStepKeyline, 40.0f);
        obtainStyledAttributes.recycle();
        this.keyline = keylineValue;
    }

    @Override // android.widget.RelativeLayout, android.view.ViewGroup
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View titleView = getRootView().findViewById(R.id.guidance_title);
        View breadcrumbView = getRootView().findViewById(R.id.guidance_breadcrumb);
        View descriptionView = getRootView().findViewById(R.id.guidance_description);
        ImageView imageView = (ImageView) getRootView().findViewById(R.id.guidance_icon);
        // Keyline position as a percentage of this layout's height.
        int measuredHeight = (int) ((getMeasuredHeight() * this.keyline) / 100.0f);
        if (titleView != null && titleView.getParent() == this) {
            // With keyline 400, title baseline 30, breadcrumb height 20, title top padding 5 and
            // breadcrumb top 0, the offset is 345. The breadcrumb values are read even when the
            // breadcrumb is not a child here.
            int offset = measuredHeight - titleView.getBaseline() - breadcrumbView.getMeasuredHeight() - titleView.getPaddingTop() - breadcrumbView.getTop();
            if (breadcrumbView.getParent() == this) {
                breadcrumbView.offsetTopAndBottom(offset);
            }
            // offsetTopAndBottom shifts relative to where super.onLayout placed each view, and the
            // same offset keeps title, breadcrumb and description in their relative positions.
            titleView.offsetTopAndBottom(offset);
            if (descriptionView != null && descriptionView.getParent() == this) {
                descriptionView.offsetTopAndBottom(offset);
            }
        }
        // An icon without a drawable keeps the position super.onLayout gave it.
        if (imageView == null || imageView.getParent() != this || imageView.getDrawable() == null) {
            return;
        }
        // Shifts by the keyline minus half the icon height: keyline 400 with an 80-tall icon moves
        // it down 360.
        imageView.offsetTopAndBottom(measuredHeight - (imageView.getMeasuredHeight() / 2));
    }
}
