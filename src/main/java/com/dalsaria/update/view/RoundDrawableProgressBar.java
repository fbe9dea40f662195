/*
 * A horizontal progress bar view that fills its whole area with a rounded background drawable and
 * draws the front drawable clipped to the fraction current/max of the width. Nothing is drawn
 * until setMax gives a nonzero maximum. setCurrent caps the value at max and triggers a redraw;
 * setMax and the drawable setters do not redraw.
 */
package com.dalsaria.update.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.screencast.R;
import com.dalsaria.update.util.DimenUtil;

public class RoundDrawableProgressBar extends View {
    private GradientDrawable backgroundDrawable;
    /**
     * Stays -1 until initDrawables runs; because the field starts at -1 when the constructor body
     * runs, the default shape resource is always loaded.
     */
    private int backgroundResId = -1;
    private GradientDrawable frontDrawable;
    private int frontResId = -1;
    private Rect bounds;
    private long max = 0;
    private long current = 0;

    public RoundDrawableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initDrawables(context);
    }

    public RoundDrawableProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initDrawables(context);
    }

    public RoundDrawableProgressBar(Context context) {
        super(context);
        this.initDrawables(context);
    }

    /**
     * Each resource is cast to GradientDrawable, so a shape that inflates to another drawable type
     * throws ClassCastException. Both drawables get a 10dp corner radius.
     */
    private void initDrawables(Context context) {
        if (-1 == this.backgroundResId) {
            this.backgroundResId = R.drawable.shape_progress_background;
        }

        if (-1 == this.frontResId) {
            this.frontResId = R.drawable.shape_progress_front;
        }

        Resources resources = context.getResources();
        this.backgroundDrawable = (GradientDrawable)resources.getDrawable(this.backgroundResId);
        this.frontDrawable = (GradientDrawable)resources.getDrawable(this.frontResId);
        this.backgroundDrawable.setCornerRadius(DimenUtil.dp2px(10));
        this.frontDrawable.setCornerRadius(DimenUtil.dp2px(10));
        this.bounds = new Rect();
    }

    public long getCurrent() {
        return this.current;
    }

    public long getMax() {
        return this.max;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After initDrawables neither id is -1, so in practice only max != 0 gates drawing; this
        // also keeps the division below from dividing by zero.
        if (-1 != this.backgroundResId && -1 != this.frontResId && this.max != 0L) {
            int ww = this.getWidth();
            int hh = this.getHeight();
            Rect mBounds = this.bounds;
            mBounds.left = 0;
            mBounds.top = 0;
            mBounds.right = ww;
            mBounds.bottom = hh;
            this.backgroundDrawable.setBounds(mBounds);
            this.backgroundDrawable.draw(canvas);
            this.frontDrawable.setBounds(this.bounds);
            long mCurrent = this.current;
            // setMax can lower max below an earlier current without clamping it, so the cap is
            // applied again here.
            if (mCurrent > this.max) {
                this.current = this.max;
            }

            // save/restore keeps the clip from affecting anything drawn after this view.
            canvas.save();
            // Long arithmetic before the float conversion: width 400, current 50, max 200 gives a
            // right edge of 400*50/200 = 100. A negative current gives a negative edge, so no
            // front is drawn.
            canvas.clipRect(0.0F, 0.0F, this.getWidth() * this.current / this.max, this.getHeight(), Region.Op.INTERSECT);
            this.frontDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * An overload taking GradientDrawable, not View.setBackground(Drawable). The new drawable
     * keeps its own corner radius and is only seen on the next redraw.
     */
    public void setBackground(GradientDrawable mBackgroundDrawable) {
        this.backgroundDrawable = mBackgroundDrawable;
    }

    public void setCurrent(long current) {
        if (current > this.max) {
            current = this.max;
        }

        this.current = current;
        this.invalidate();
    }

    public void setFrontDrawable(GradientDrawable frontDrawable) {
        this.frontDrawable = frontDrawable;
    }

    public void setMax(long max) {
        this.max = max;
    }
}
