/*
 * Image view with rounded corners that enlarges on focus, taking its corner radius as an Android
 * dimension.
 */
package com.dalsaria.screencast.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.AppUtils;

import animation.ViewAnimationBuilder;
import animation.ViewAnimator;

import com.dalsaria.screencast.common.R;

public class CustomImageView extends AppCompatImageView implements View.OnFocusChangeListener {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOnFocusChangeListener(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView);
        // getDimension already returns pixels, so no screen scaling is applied. The cast
        // truncates, so 12.7 px becomes 12.
        float radius = typedArray.getDimension(R.styleable.CustomImageView_custom_radius, 0);
        typedArray.recycle();
        AppUtils.applyClipOutline(this, (int) radius);
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        ViewAnimationBuilder builder = ViewAnimator.animate(view);
        // On focus the view scales to 117% by 120%; on blur it scales back to 100%.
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
