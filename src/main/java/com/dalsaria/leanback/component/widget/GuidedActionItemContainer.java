/*
 * An ItemContainerLayout whose focus search can be limited to its own views. A search starting
 * inside may then return only a descendant, or null instead of a view outside.
 */
package com.dalsaria.leanback.component.widget;

import util.ViewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

class GuidedActionItemContainer extends ItemContainerLayout {
    public final boolean focusOutAllowed;

    public GuidedActionItemContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // The field is final and set true here, so the first test in focusSearch passes for every
        // search.
        focusOutAllowed = true;
    }

    // When focus may not leave, a search from inside only returns views inside this container.
    @Override // android.view.ViewGroup, android.view.ViewParent
    public final View focusSearch(View view, int direction) {
        if (this.focusOutAllowed || !ViewUtils.containsView(this, view)) {
            return super.focusSearch(view, direction);
        }
        View focusSearch = super.focusSearch(view, direction);
        if (ViewUtils.containsView(this, focusSearch)) {
            return focusSearch;
        }
        return null;
    }
}
