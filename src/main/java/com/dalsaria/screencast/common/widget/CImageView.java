/*
 * Image view that clips to rounded corners and enlarges while focused, registering itself as its
 * own focus listener.
 */
package com.dalsaria.screencast.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppUtils;

import animation.ViewAnimationBuilder;
import animation.ViewAnimator;

import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.screencast.common.R;

import scaling.ScreenScaler;

public class CImageView extends GonImageView implements View.OnFocusChangeListener {

    public CImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOnFocusChangeListener(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GonView);
        // An integer radius in design units, defaulting to 0, is converted by the screen-width
        // scaler so corners keep their proportion on any display.
        int radius = typedArray.getInt(R.styleable.GonView_gon_radius, 0);
        typedArray.recycle();
        AppUtils.applyClipOutline(this, ScreenScaler.Holder.INSTANCE.scaleWidth(radius));
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        ViewAnimationBuilder builder = ViewAnimator.animate(view);
        // Gaining focus animates to 1.17 horizontally and 1.2 vertically; losing it animates back
        // to 1.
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
