package app.util;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

/**
 * Density conversions (dp to pixels) and a tagged debug log line.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Converts dp to whole pixels with the display density of the context, rounded to nearest.
     */
    public static int dpToPx(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return Math.round(px);
    }

    /** Same conversion as {@link #dpToPx(Context, float)}. */
    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same conversion as {@link #dpToPx(Context, float)}. */
    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Receives the lines of {@link #log} when set; otherwise they go to the debug log. */
    public static app.log.Logger notifier;

    /** Writes a debug line under the given tag. */
    public static void log(String tag, String msg) {
        app.log.Logger sink = notifier;
        if (sink != null) {
            sink.debug(tag == null ? "DisplayUtils" : tag, msg == null ? "null" : msg);
            return;
        }
        Log.d(tag == null ? "DisplayUtils" : tag, msg == null ? "null" : msg);
    }
}
