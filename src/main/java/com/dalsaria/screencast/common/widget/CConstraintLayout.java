/*
 * Gives a layout rounded clipping and a zoom while it has focus. The constructor reads the
 * gon_radius attribute as an int (default 0), scales it with ScreenAdapter and applies it once as
 * a clip outline. The view registers itself as its own focus listener, so onFocusChange animates
 * this same view.
 */
package com.dalsaria.screencast.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.gonzalez.layout.GonConstraintLayout;
import com.dalsaria.screencast.common.R;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import app.util.AppUtils;

import app.util2.ScreenAdapter;

public class CConstraintLayout extends GonConstraintLayout implements View.OnFocusChangeListener {
    public CConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because the view is its own listener, any later setOnFocusChangeListener call by other
        // code replaces the zoom.
        setOnFocusChangeListener(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GonView);
        int radius = typedArray.getInt(R.styleable.GonView_gon_radius, 0);
        typedArray.recycle();
        AppUtils.applyClipOutline(
                this,
                ScreenAdapter.Holder.INSTANCE.scale(radius));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Enlarges the layout while it has focus
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(v);
        // On gaining focus the width grows to 117% and the height to 120%; on losing focus both
        // animate back to 1.0.
        animator.scaleX(hasFocus ? 1.17F : 1.0F);
        animator.scaleY(hasFocus ? 1.2F : 1.0F);
        animator.start();
    }
}
