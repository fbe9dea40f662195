/*
 * An image view that keeps its focus settings in a FocusNavigator2 delegate, built in the
 * constructor, and reads and writes that delegate's fields through its accessors. Directional
 * targets can be set by id or by view. Each directional setter stores its value only while the
 * delegate's rootView is non-null, so calls made before then are dropped.
 */
package com.dalsaria.palaemon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.gonzalez.view.GonImageView;

import app.focus.FocusNavigator2;

import background.FocusBackground;

import listener.PalaemonFocusListener;
import listener.PalaemonKeyListener;

public class DBImageView extends GonImageView {

    /**
     * Created once in the constructor and shared by every accessor. It is public, so other code
     * can also reach its fields directly.
     */
    public FocusNavigator2 focusDelegate;

    public DBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.focusDelegate = new FocusNavigator2(this);
        // Hands the XML attributes to the delegate inside the constructor, before any setter below
        // can run.
        focusDelegate.loadAttributes(context, attrs);
    }


    public float getOnFocusRatio() {
        return focusDelegate.focusRatio;
    }


    /**
     * Writes downId only while rootView is set. Before that the value is discarded, not saved for
     * later; the other directional setters follow the same rule.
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
     * Unlike the directional setters, the ratio is stored even when rootView is null.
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

}
