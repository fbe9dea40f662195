/*
 * A text view that keeps its focus settings in a FocusNavigator2 delegate, built in the
 * constructor. Its accessors read and write that delegate's fields, and it adds a key debounce
 * setter plus final overrides for detaching and focus. Directional targets, by id or by view, are
 * stored only while the delegate's rootView is non-null, so earlier calls are lost.
 */
package com.dalsaria.palaemon.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.gonzalez.view.GonTextView;

import java.lang.ref.WeakReference;

import app.focus.FocusNavigator2;

import background.FocusBackground;

import listener.PalaemonFocusListener;
import listener.PalaemonKeyListener;

public class DBTextView extends GonTextView {

    public FocusNavigator2 focusDelegate;

    public DBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new WeakReference<>(this);

        // The delegate is created and given the XML attributes before any accessor can be called,
        // so every method below can assume it is non-null.
        this.focusDelegate = new FocusNavigator2(this);
        focusDelegate.loadAttributes(context, attrs);
    }


    public float getOnFocusRatio() {
        return focusDelegate.focusRatio;
    }


    /**
     * Writes downId only while rootView is set; otherwise the call has no effect. Each directional
     * setter below behaves the same way.
     */
    public void setFocusDownId(int downId) {
        if (focusDelegate.rootView != null) {
            focusDelegate.downId = downId;
        }
    }

    public void setFocusDownView(View downView) {
        if (focusDelegate.rootView != null) {
            focusDelegate.downView = downView;
        }
    }


    public void setFocusLeftId(int leftId) {
        if (focusDelegate.rootView != null) {
            focusDelegate.leftId = leftId;
        }
    }


    public void setFocusLeftView(View leftView) {
        if (focusDelegate.rootView != null) {
            focusDelegate.leftView = leftView;
        }
    }


    public void setFocusRightId(int rightId) {
        if (focusDelegate.rootView != null) {
            focusDelegate.rightId = rightId;
        }
    }


    public void setFocusRightView(View rightView) {
        if (focusDelegate.rootView != null) {
            focusDelegate.rightView = rightView;
        }
    }


    public void setFocusUpId(int upId) {
        if (focusDelegate.rootView != null) {
            focusDelegate.upId = upId;
        }
    }


    public void setFocusUpView(View upView) {
        if (focusDelegate.rootView != null) {
            focusDelegate.upView = upView;
        }
    }

    /**
     * Stored unconditionally in the delegate's debounceMs field, with no rootView check and no
     * range check.
     */
    public void setInteractKeyDuration(int interactKeyDuration) {
        focusDelegate.debounceMs = interactKeyDuration;
    }

    /**
     * Also stored even when rootView is null, unlike the directional targets.
     */
    public void setOnFocusRatio(float focusRatio) {
        focusDelegate.focusRatio = focusRatio;
    }


    public FocusBackground getOnFocusBgRes() {
        return null;
    }


    public void setOnFocusBgRes(FocusBackground foreground) {
    }


    public void setOnPalaemonFocusListener(PalaemonFocusListener onPalaemonFocusListener) {
    }


    public void setOnPalaemonKeyListener(PalaemonKeyListener onPalaemonKeyListener) {
    }



    /**
     * Runs the superclass detach handling first, then calls removeCallbacks on this view.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(null);
    }


    /**
     * Declared final and only delegating to the superclass, so subclasses cannot change how focus
     * is reported.
     */
    @Override
    public final boolean isFocused() {
        return super.isFocused();
    }

    /**
     * Final for the same reason: focus requests always go straight to the superclass behaviour.
     */
    @Override
    public final boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}
