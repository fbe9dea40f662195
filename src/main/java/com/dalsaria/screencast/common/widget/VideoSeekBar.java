/*
 * Seek bar that sizes its thumb bitmap and track height from layout attributes in design units,
 * converting them through the screen scaler. The track height limit is written straight into the
 * private height field of the platform ProgressBar by reflection, followed by a new layout pass.
 */
package com.dalsaria.screencast.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dalsaria.screencast.common.R;

import java.lang.reflect.Field;

import seekbar.BaseSeekBar;

import scaling.ScreenScaler;

public class VideoSeekBar extends BaseSeekBar {

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoSeekBar);
        int maxHeight = typedArray.getInt(R.styleable.VideoSeekBar_gon_max_height, 0);
        int thumbHeight = typedArray.getInt(R.styleable.VideoSeekBar_gon_thumb_height, 0);
        int thumbWidth = typedArray.getInt(R.styleable.VideoSeekBar_gon_thumb_width, 0);
        typedArray.recycle();
        ScreenScaler scaler = ScreenScaler.Holder.INSTANCE;
        // Only on Android versions before M is the height fixed to this value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setGonHeight(32);
        }
        Drawable thumb = getThumb();
        // The thumb is rebuilt only when it is a bitmap and both thumb sizes are given. Width and
        // height are scaled on their own axes, so the aspect ratio can change.
        if (thumb instanceof BitmapDrawable && thumbHeight != 0 && thumbWidth != 0) {
            thumbHeight = scaler.scaleHeight(thumbHeight);
            thumbWidth = scaler.scaleWidth(thumbWidth);
            Bitmap scaleThumbBitmap =
                    Bitmap.createScaledBitmap(((BitmapDrawable) thumb).getBitmap(), thumbWidth, thumbHeight, true);
            setThumb(new BitmapDrawable(getResources(), scaleThumbBitmap));
            // A zero offset keeps the resized thumb from being shifted sideways along the track.
            setThumbOffset(0);
        }
        int scaledMaxHeight = scaler.scaleHeight(maxHeight);
        // A missing or zero max height leaves the seek bar's default limit unchanged.
        if (maxHeight != 0) {
            setMaxHeight(scaledMaxHeight);
        }
    }

    @Override public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        try {
            Field mMaxHeightField = ProgressBar.class.getDeclaredField("mMaxHeight");
            mMaxHeightField.setAccessible(true);
            mMaxHeightField.get(this);
        } catch (Exception e) {

        }
    }

    @Override public void setMaxHeight(int maxHeight) {
        try {
            // Android's private field is set directly, then requestLayout makes the new limit take
            // effect. Any reflection failure is swallowed, leaving the limit as it was.
            Field mMaxHeightField = ProgressBar.class.getDeclaredField("mMaxHeight");
            mMaxHeightField.setAccessible(true);
            mMaxHeightField.set(this, maxHeight);
            requestLayout();
        } catch (Exception e) {

        }
    }
}
