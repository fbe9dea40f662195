/*
 * A PalHorizontalGridView whose top and bottom padding follows a ValueAnimator. The view is its
 * own update listener and turns each animated fraction into padding, scaled from two maximums kept
 * in the padding controller. The constructor also allows focus to leave both ends of the grid
 * through the layout manager, and registers the view as its own focus listener, which only logs.
 * The remaining overrides pass straight to the superclass.
 */
package com.dalsaria.leanback.component.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import animation.AnimatorUpdateHandler;
import app.focus2.PalHorizontalGridView;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalTypeContentGridView extends PalHorizontalGridView implements ValueAnimator.AnimatorUpdateListener, View.OnFocusChangeListener {
    /**
     * Holds the top maximum in startValue and the bottom maximum in endValue; the max-padding
     * setters and getters read and write those two fields directly.
     */
    public AnimatorUpdateHandler paddingController = new AnimatorUpdateHandler(this);

    public HorizontalTypeContentGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnFocusChangeListener(this);
        // The inherited layout manager is the leanback grid layout manager.
        RecyclerView.LayoutManager gridLayoutManager = getLayoutManager();
        // Sets both focus-out bits (0x1800) of the layout manager flags: focus may leave through
        // the front and the end. The layout manager class is not public, so its setter is reached
        // by reflection.
        try {
            java.lang.reflect.Method setFocusOutAllowed = gridLayoutManager.getClass().getMethod("setFocusOutAllowed", boolean.class, boolean.class);
            // getMethod finds only public methods; if it is missing or the call fails, the
            // exception is swallowed and the focus-out setting stays as it was.
            setFocusOutAllowed.setAccessible(true);
            setFocusOutAllowed.invoke(gridLayoutManager, true, true);
        } catch (ReflectiveOperationException ignored) {
        }
        setRowHeight(-2);
    }

    public int getBottomMaxPadding() {
        return this.paddingController.endValue;
    }

    public int getTopMaxPadding() {
        return this.paddingController.startValue;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values; any other value type fails this cast.
        setPadding(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.paddingController.getClass();
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Log.d("HorizontalTypeContentGridView", "hasFocus:" + hasFocus);
    }

    public void setBottomMaxPadding(int padding) {
        this.paddingController.endValue = padding;
    }

    public void setDuration(int duration) {
        this.paddingController.getClass();
    }

    /**
     * A fraction of 0 removes top and bottom padding, and 1 applies the full maximums.
     */
    public void setPadding(float fraction) {
        AnimatorUpdateHandler animatorUpdateHandler = this.paddingController;
        // Both sides scale by the same fraction and the int casts truncate: maximums 40 and 25 at
        // 0.5 give top 20 and bottom 12, while left and right padding are kept.
        int top = (int) (((float) animatorUpdateHandler.startValue) * fraction);
        int bottom = (int) (fraction * ((float) animatorUpdateHandler.endValue));
        animatorUpdateHandler.view.setPadding(animatorUpdateHandler.view.getPaddingLeft(), top, animatorUpdateHandler.view.getPaddingRight(), bottom);
    }

    public void setTopMaxPadding(int padding) {
        this.paddingController.startValue = padding;
    }

    @Override
    public final View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public final View focusSearch(View view, int direction) {
        return super.focusSearch(view, direction);
    }

    @Override
    public final boolean dispatchGenericFocusedEvent(MotionEvent event) {
        return super.dispatchGenericFocusedEvent(event);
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
}
