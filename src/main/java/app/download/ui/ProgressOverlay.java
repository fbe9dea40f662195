/*
 * Draws a translucent white oval clipped to the top current/max fraction of its height, so the
 * oval fills downward as current rises. setCurrent triggers the redraw.
 */
package app.download.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class ProgressOverlay extends View {

    public GradientDrawable mDrawable;
    public Rect rect;

    public long current = 0L;
    public long max = 0L;

    public ProgressOverlay(Context context) {
        super(context);
        mDrawable = new GradientDrawable();
        mDrawable.setShape(GradientDrawable.OVAL);
        mDrawable.setColor(Color.parseColor("#33ffffff"));
        rect = new Rect();
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        // Values above max are clamped. With the default max of 0, any positive value becomes 0
        // until setMax has run.
        this.current = current > max ? max : current;
        invalidate();
    }

    public void setMax(long max) {
        this.max = max;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        rect.left = 0;
        rect.top = 0;
        rect.right = w;
        rect.bottom = h;
        mDrawable.setBounds(rect);
        // 当前剪切范围，超过后剪切view，默认是图片范围
        if (current > max) {
            current = max;
        }
        canvas.save();
        // Height times current is divided in long arithmetic before becoming a float. Height 156,
        // current 30 and max 100 give 4680 / 100 = 46.
        canvas.clipRect(0f, 0f, getWidth(), getHeight() * current / max, Region.Op.INTERSECT);
        mDrawable.draw(canvas);
        canvas.restore();
    }

}
