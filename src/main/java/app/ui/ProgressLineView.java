package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class ProgressLineView extends View {

    public Paint paint;
    public int width = 0;
    public float progress;

    public ProgressLineView(Context context) {
        super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setColor(0xFF50E3C2);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode != Integer.MIN_VALUE && widthMode != 0) {
            if (widthMode == 1073741824) {
                this.width = widthSize;
            }
        }

        this.setMeasuredDimension(this.width, heightSize);
    }

    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setStrokeWidth((float) this.getHeight());
        canvas.drawLine((float) this.getPaddingLeft(), 0.0F, this.progress, 0.0F, this.paint);
    }

    public void setBackgroundColor(int paramColor) {
        this.paint.setColor(paramColor);
    }

    public void setCurrentProgress(float paramFloat) {
        this.progress = (float) this.width * paramFloat;
        this.invalidate();
    }
}
