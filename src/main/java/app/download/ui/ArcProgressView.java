/*
 * Draws a dark translucent pie wedge whose sweep shrinks clockwise as progress rises, laid over a
 * download icon. setProgress stores the value and redraws, onSizeChanged fits the arc bounds to
 * the view, and the locked flag lets callers freeze the drawing while a download is paused.
 */
package app.download.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.util2.ScreenAdapter;

public final class ArcProgressView extends View {

    /**
     * While true, setProgress drops every update, so the wedge last drawn stays on screen.
     */
    public boolean locked;

    public float progress;

    public Paint transparentPaint;
    public Paint arcPaint;
    public RectF arcBounds;

    public ArcProgressView(Context context) {
        super(context, null, 0);
        transparentPaint = new Paint();
        transparentPaint.setAntiAlias(true);
        transparentPaint.setStyle(Paint.Style.FILL);
        transparentPaint.setColor(Color.parseColor("#00000000"));

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.parseColor("#99000000"));

        arcBounds = new RectF();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and takes 80 px of a 1920x1080 reference screen, scaled per
        // axis: on 1280x720 both sides come out as 53 px.
        setMeasuredDimension(ScreenAdapter.getInstance().screenWidth * 80 / 1920,
                ScreenAdapter.getInstance().screenHeight * 80 / 1080);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress is read as 0 to 100. At 0 the wedge starts at -90 and sweeps 360, a full disc.
        // At 50 it runs from 90 to 270 degrees, the left half. At 100 the sweep is 0 and nothing
        // is drawn.
        float startAngle = -90.0f + progress * 3.6f;
        canvas.drawArc(arcBounds, startAngle, 270 - startAngle, true, arcPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        arcBounds.set(0, 0, w, h);
    }

    public void setProgress(float progress) {
        if (locked) return;
        this.progress = progress;
        invalidate();
    }

    public interface OnProgressCompleteListener {
    }

    public void setOnDownloadProgressCompleteListener(OnProgressCompleteListener listener) {
        
    }
}
