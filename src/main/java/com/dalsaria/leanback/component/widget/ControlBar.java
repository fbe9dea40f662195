/*
 * A LinearLayout that remembers which child last held focus. For focus arriving in directions 33
 * and 130, or a request to focus its descendants, it offers that child, or the middle child when
 * none is remembered. requestChildFocus records the index, and addFocusables and
 * onRequestFocusInDescendants read it.
 */
package com.dalsaria.leanback.component.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

class ControlBar extends LinearLayout {
    public final boolean centerDefaultFocus = true;
    /**
     * -1 means no child has taken focus yet; an index left out of range after children are removed
     * is treated the same way.
     */
    public int focusedChildIndex = -1;

    public ControlBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.view.ViewGroup
    public final void addFocusables(ArrayList<View> arrayList, int direction, int focusableMode) {
        View childAt;
        if (direction == 33 || direction == 130) {
            int index = this.focusedChildIndex;
            if (index >= 0 && index < getChildCount()) {
                childAt = getChildAt(this.focusedChildIndex);
            } else if (getChildCount() <= 0) {
                // With no children, nothing is added to the focusables list.
                return;
            } else {
                // centerDefaultFocus is always true, so this picks getChildCount() / 2: index 2
                // for both 5 and 4 children.
                childAt = getChildAt(this.centerDefaultFocus ? getChildCount() / 2 : 0);
            }
            // Only one child is offered for these directions, so focus entering the bar lands on
            // it rather than on the child nearest the source.
            arrayList.add(childAt);
            return;
        }
        super.addFocusables(arrayList, direction, focusableMode);
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override // android.view.ViewGroup
    public final boolean onRequestFocusInDescendants(int direction, Rect rect) {
        if (getChildCount() > 0) {
            int index = this.focusedChildIndex;
            View childAt = getChildAt((index < 0 || index >= getChildCount()) ? this.centerDefaultFocus ? getChildCount() / 2 : 0 : this.focusedChildIndex);
            // If the chosen child refuses focus, the superclass search over all children runs
            // instead.
            if (childAt.requestFocus(direction, rect)) {
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, rect);
    }

    @Override // android.view.ViewGroup
    public final void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        this.focusedChildIndex = indexOfChild(child);
    }
}
