/*
 * A LinearLayout that stops focus moves in directions 17 and 66 from escaping it. It runs the
 * normal search first and, when ViewUtils.containsView reports the result outside this layout,
 * keeps focus where it is.
 */
package com.dalsaria.leanback.component.app;

import util.ViewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

class GuidedStepRootLayout extends LinearLayout {
    public GuidedStepRootLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Left/right focus moves that would leave this layout stay on the current view.
    @Override // android.view.ViewGroup, android.view.ViewParent
    public final View focusSearch(View view, int direction) {
        View focusSearch = super.focusSearch(view, direction);
        if ((direction == 17 || direction == 66) && !ViewUtils.containsView(this, focusSearch)) {
            // Both branches return the view that already has focus, so the layout direction does
            // not change the outcome.
            return getLayoutDirection() == 0 ? view : view;
        }
        return focusSearch;
    }
}
