/*
 * A PalHorizontalGridView subclass whose focus-search, focus-request, focus-change, attach and
 * detach overrides each call the superclass with the same arguments. They are marked final, so
 * they keep the inherited behavior and further subclasses cannot override them.
 */
package com.dalsaria.leanback.component.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.focus2.PalHorizontalGridView;

public class HorizontalTypeGridView extends PalHorizontalGridView {

    /**
     * Both focusSearch overloads return exactly what the inherited search finds.
     */
    @Override
    public final View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public final View focusSearch(View view, int direction) {
        return super.focusSearch(view, direction);
    }

    /**
     * Only the two-argument constructor exists, which is the one used when the view is inflated
     * from XML.
     */
    public HorizontalTypeGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean dispatchGenericFocusedEvent(MotionEvent event) {
        return super.dispatchGenericFocusedEvent(event);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public final void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @Override
    public final boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setMaxHeight(int maxHeight) {
    }
}
