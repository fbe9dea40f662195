package app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;

public final class TextBitmapUtils {
    public final static int DEFAULT_FLAGS = 0;

    /**
     * get the text bitmap
     *
     * @param text         which draw the text
     * @param color        the text color
     * @param truncateAt   where the text is truncated when it is too long
     * @param imageResId   the bitmap resource
     * @param bitmapWidth  the x position of the text in the bitmap
     * @param bitmapHeight the y position of the text in the bitmap
     * @return the text bitmap
     */

    public static Bitmap drawTextBitmap(Context context, String text, int color,
                                        TextUtils.TruncateAt truncateAt,
                                        int imageResId, int bitmapWidth, int bitmapHeight) {
        Bitmap textBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Canvas needs a mutable bitmap; an immutable one makes new Canvas throw.
        options.inMutable = true;
        textBitmap = BitmapFactory.decodeResource(context.getResources(), imageResId, options);
        // Empty or null text returns the plain image unchanged.
        if (!TextUtils.isEmpty(text)) {
            Canvas canvas = new Canvas(textBitmap);
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(color);
            textPaint.setTextSize(24.0F);
            // Text is cut to 226 pixels at size 24, truncated at truncateAt, or at the end when it
            // is null.
            CharSequence ellipsizeText = TextUtils.ellipsize(text,
                    textPaint,
                    226,
                    truncateAt == null ? TextUtils.TruncateAt.END : truncateAt);
            // bitmapWidth and bitmapHeight are the x position and the text baseline y.
            canvas.drawText(ellipsizeText, 0, ellipsizeText.length(), bitmapWidth, bitmapHeight, textPaint);
        }
        return textBitmap;
    }

}
