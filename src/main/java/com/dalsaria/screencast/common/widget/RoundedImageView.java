/*
 * An image view clipped to rounded corners: the constructor reads gon_radius as an int (default
 * 0), scales it with ScreenAdapter and applies it once as a clip outline.
 */
package com.dalsaria.screencast.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.screencast.common.R;

import app.util.AppUtils;

import app.util2.ScreenAdapter;

public class RoundedImageView extends GonImageView {
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GonView);
        int radius = typedArray.getInt(R.styleable.GonView_gon_radius, 0);
        // The array can be recycled here because only the int radius is needed afterwards.
        typedArray.recycle();
        AppUtils.applyClipOutline(
                this,
                ScreenAdapter.Holder.INSTANCE.scale(radius)
        );
    }
}
