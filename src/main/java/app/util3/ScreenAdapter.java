/*
 * Scales sizes from a 1920x1080 design to the screen, using the static screenWidth and
 * screenHeight, which must be set first.
 */
package app.util3;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.AppLog;

public final class ScreenAdapter {
    public static int screenWidth;
    public static int screenHeight;
    public static float scaleFactor;

    /* Sizes are given for a 1920x1080 design and scaled to the shorter screen side. */
    public static void scaleTextSize(float size, View view) {
        if (view instanceof TextView) {
            // Size 36 on a 1280x720 screen with density 2 gives 36/1080*720/2 = 12, applied as sp.
            float scaledSize = size / Math.min(1920, 1080) * Math.min(screenWidth, screenHeight) / view.getResources().getDisplayMetrics().density;
            ((TextView) view).setTextSize(scaledSize);
            AppLog.debug("ScreenAdapter:", "scaleTxtSize 当前的density:" + view.getResources().getDisplayMetrics().density + "---screenWidth:" + screenWidth + "---screenHeight:" + screenHeight);
        }
    }

    public static int scaleWidth(int size) {
        int round = Math.round((screenWidth * size) / 1920.0f);
        // A nonzero size never scales to 0. On a 720-wide screen, 1 gives 0.375, which rounds to 0
        // and is returned as 1 (or -1 when negative).
        if (round == 0 && size != 0) {
            return size < 0 ? -1 : 1;
        }
        return round;
    }

    public static int scaleHeight(int size) {
        int round = Math.round((screenHeight * size) / 1080.0f);
        if (round == 0 && size != 0) {
            return size < 0 ? -1 : 1;
        }
        return round;
    }
}
