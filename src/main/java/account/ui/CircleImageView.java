/*
 * Draws the assigned bitmap as a filled circle: a clamped BitmapShader, scaled to fit the view,
 * paints the circle, while drawables that are not bitmaps fall back to normal ImageView drawing.
 * The matrix and anti-aliased paint are reused on every draw.
 */
package account.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class CircleImageView extends ImageView {
    public Matrix matrix;
    public Paint paint;

    public CircleImageView(Context context) {
        super(context, null, 0);
        setBackgroundColor(0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        this.paint = paint;
        this.matrix = new Matrix();
        // Layer type 1 is the software layer, so this view is drawn in software rather than
        // through the hardware pipeline.
        setLayerType(1, null);
    }


    @Override
    public final void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                int viewWidth = getWidth();
                int viewHeight = getHeight();

                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix matrix = this.matrix;
                matrix.reset();
                // Uniform fit-inside scale: a 320x200 bitmap in a 160x160 view gives min(0.5, 0.8)
                // = 0.5, so the bitmap is drawn at 160x100 and CLAMP repeats its edge pixels
                // beyond that.
                float scale = Math.min((float) viewWidth / (float) bitmapWidth, (float) viewHeight / (float) bitmapHeight);
                matrix.setScale(scale, scale);
                shader.setLocalMatrix(matrix);
                Paint paint = this.paint;
                paint.setShader(shader);

                canvas.drawCircle((float) viewHeight / 2f, (float) viewHeight / 2f, (float) Math.min(viewHeight / 2, viewHeight / 2), paint);
                return;
            }
        }
        super.onDraw(canvas);
    }
}
