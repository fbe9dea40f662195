/*
 * Button that clips itself to rounded corners and enlarges while focused, using itself as its own
 * focus listener.
 */
package com.dalsaria.screencast.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppUtils;

import animation.ViewAnimationBuilder;
import animation.ViewAnimator;

import com.dalsaria.gonzalez.view.GonButton;
import com.dalsaria.screencast.common.R;

import scaling.ScreenScaler;

public class CButton extends GonButton implements View.OnFocusChangeListener {

    public CButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOnFocusChangeListener(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GonView);
        // The radius is read as a plain integer in design units, 0 when the attribute is absent,
        // then scaled by screen width before clipping.
        int radius = typedArray.getInt(R.styleable.GonView_gon_radius, 0);
        typedArray.recycle();
        AppUtils.applyClipOutline(this, ScreenScaler.Holder.INSTANCE.scaleWidth(radius));
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        ViewAnimationBuilder builder = ViewAnimator.animate(view);
        // Focused grows to 117% width and 120% height; unfocused returns to natural size; the
        // animation starts either way.
        if (b) {
            builder.scaleX(1.17f);
            builder.scaleY(1.2f);
        } else {
            builder.scaleX(1f);
            builder.scaleY(1f);
        }
        builder.start();
    }
}
