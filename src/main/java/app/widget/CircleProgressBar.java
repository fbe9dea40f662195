/*
 * Round progress view that draws a translucent filled disc, a full stroke ring and a yellow arc
 * covering the part not yet reached, so the arc shrinks as progress grows. When a center callback
 * is set, it also draws a number into an offscreen bitmap. setChange must run before measuring and
 * drawing, because it creates the paint and sets size and stroke width. onSizeChanged then derives
 * bounds from those values.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.widget.ProgressBar;

import app.util2.DpUtils;
import app.video.AdContainer;

public
final class CircleProgressBar extends ProgressBar {
    public int strokeWidth/*描边宽度*/;
    /**
     * 描边色
     */
    public int strokeColor;
    public int progressColor;
    public int backgroundColor;
    public float size;
    public Paint paint;
    public RectF bounds;

    public boolean largeText;

    public Bitmap bitmap;
    public Canvas bitmapCanvas;
    public CenterDrawCallback centerDraw;

    public CircleProgressBar(Context context) {
        super(context, null, 0);
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Progress as a fraction of max: progress 25 of 100 gives 0.25, so sweep is 90 degrees.
        float degree = getProgress() * 1.f / getMax();

        // sweep angle
        float sweep = degree * 360;
        float progressWidth = strokeWidth;

        // bounds.right is 2*size - strokeWidth, so with size 20 and stroke 4 the center is 36/2 +
        // 2 = 20, which equals size. strokeWidth/2 is integer division.
        float cx = bounds.right / 2 + strokeWidth / 2;
        float cy = bounds.right / 2 + strokeWidth / 2;

        // 绘制背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawArc(bounds, 0, 360, false, paint);

        // 绘制描边
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawArc(bounds, 0, 360, false, paint);

        // 绘制进度圆
        paint.setColor(progressColor);
        // The start angle is sweep - 90, which is the top of the circle advanced by sweep, and the
        // arc runs 360 - sweep back to the top. With sweep 90 it starts at 0 degrees and covers
        // 270.
        canvas.drawArc(bounds, 90 + sweep - 180, 360 - sweep, false, paint);

        // 中心绘制
        if (centerDraw != null) {
            // The bitmap is created lazily, once, as a square of 4*size pixels, and is rebuilt
            // after a detach clears it.
            if (bitmapCanvas == null) {
                bitmap = Bitmap.createBitmap((int) size * 4, (int) size * 4, Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
            }
            // CLEAR mode wipes the whole bitmap to transparent, so the previous frame's number
            // does not show through.
            bitmapCanvas.drawColor(0x88000000, PorterDuff.Mode.CLEAR);

            // 绘制文本
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setStrokeWidth(progressWidth);
            textPaint.setTextSize(DpUtils.dpToPx(largeText ? 22 : 12));
            textPaint.setColor(0xFFFFEA04);

            // The number is progress divided by AdContainer.getIndex(), rounded, plus one.
            String text = String.valueOf(Math.round(getProgress() / AdContainer.getIndex()) + 1);
            float textWidth = textPaint.measureText(text);
            // Half the measured width is subtracted to center the text horizontally on cx. ascent
            // is negative, so subtracting half of descent+ascent moves the baseline down so the
            // glyphs sit centered on cy.
            bitmapCanvas.drawText(text, cx - textWidth / 2,
                    // 垂直居中
                    cy - (textPaint.descent() + textPaint.ascent()) / 2,
                    textPaint);

            // The bitmap is drawn at the origin, so cx and cy keep the view's coordinates.
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.restore();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // recycle frees the pixels, and clearing bitmapCanvas makes the next onDraw build a new
        // bitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmapCanvas = null;
        }
    }

    /**
     * Any mode other than EXACTLY is replaced by an exact 2*size + 2*strokeWidth; with size 20 px
     * and stroke 4 that is 48.
     */
    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec);

        if (width != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (2 * size + 2 * strokeWidth), MeasureSpec.EXACTLY);
        }
        if (height != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (2 * size + 2 * strokeWidth), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds depend only on size and strokeWidth, not on w or h. With size 20 and stroke 4
        // they are (4, 4, 36, 36).
        bounds = new RectF(strokeWidth, strokeWidth, 2 * size - strokeWidth, 2 * size - strokeWidth);
    }

    /**
     * Sets the radius to 20 or 10 dp and the stroke to 4 or 2 dp, and creates the paint used by
     * onDraw.
     */
    public void setChange(boolean largeText) {
        int lineWidth = DpUtils.dpToPx(largeText ? 4 : 2);
        int strokeWidth = DpUtils.dpToPx(largeText ? 2 : 2);
        int size = DpUtils.dpToPx(largeText ? 20 : 10);

        this.largeText = largeText;
        this.strokeWidth = lineWidth;
        this.progressColor = 0xFFFFEA04;
        this.strokeColor = 0x88000000;
        this.backgroundColor = 0x33000000;
        this.size = size;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(0xFFFFEA04);
        this.paint.setStrokeWidth(lineWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        Paint boundsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boundsPaint.setStrokeWidth(strokeWidth);

    }

    /**
     * Any non-null callback turns on the center number, because onDraw only checks for its
     * presence.
     */
    public void setOnCenterDraw(CenterDrawCallback callback) {
        this.centerDraw = callback;
    }


    /**
     * Has no methods, so an implementation only acts as an on switch.
     */
    public interface CenterDrawCallback {
    }
}
