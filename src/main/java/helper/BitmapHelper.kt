package helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils

/**
 * Draws a line of text onto a copy of a bitmap resource, as the guide screens show the network
 * and device names inside their step pictures.
 */
object BitmapHelper {

    /**
     * The text starts at x and sits on the baseline y (pixels of the picture); it is cut with the
     * given truncation to the width left right of x. Returns null when the picture cannot be read.
     */
    @JvmStatic
    fun createBitmap(
        context: Context,
        text: String,
        color: Int,
        truncateAt: TextUtils.TruncateAt,
        resId: Int,
        x: Int,
        y: Int
    ): Bitmap? {
        val source = BitmapFactory.decodeResource(context.resources, resId) ?: return null
        val bitmap = source.copy(Bitmap.Config.ARGB_8888, true)
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.color = color
        paint.textSize = 28 * context.resources.displayMetrics.density
        val width = (bitmap.width - x).coerceAtLeast(0).toFloat()
        val shown = TextUtils.ellipsize(text, paint, width, truncateAt).toString()
        Canvas(bitmap).drawText(shown, x.toFloat(), y.toFloat(), paint)
        return bitmap
    }
}
