/*
 * Button clipped to rounded corners, with no focus animation.
 */
package com.dalsaria.screencast.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.util.AppUtils;

import com.dalsaria.gonzalez.view.GonButton;
import com.dalsaria.screencast.common.R;

import scaling.ScreenScaler;

public class RoundedButton extends GonButton {

    public RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GonView);
        // Integer radius in design units, default 0, is scaled by screen width before the outline
        // is clipped.
        int radius = typedArray.getInt(R.styleable.GonView_gon_radius, 0);
        typedArray.recycle();
        AppUtils.applyClipOutline(this, ScreenScaler.Holder.INSTANCE.scaleWidth(radius));
    }
}
