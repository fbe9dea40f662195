/*
 * Converts sizes from a design resolution to screen pixels, shared as the single instance in
 * Holder. init fills each of the four dimensions only while it is still 0, so the first call fixes
 * them. The design size is 1920x1080 when the screen is wider than tall, and 1080x1920 otherwise,
 * including square screens. scaleWidth and scaleHeight depend on init having run, because until
 * then the design sizes are 0.
 */
package scaling;

import android.util.DisplayMetrics;

public final class ScreenScaler {
    public int designWidth;
    public int designHeight;
    public int screenWidth;
    public int screenHeight;
    public boolean ready = false;

    public static final class Holder {
        public static final ScreenScaler INSTANCE = new ScreenScaler();
    }

    public final void init(DisplayMetrics displayMetrics) {
        if (screenWidth == 0) {
            screenWidth = displayMetrics.widthPixels;
        }
        if (screenHeight == 0) {
            int curHeight = displayMetrics.heightPixels;
            // Map reduced heights (672, 1008) to the standard 720 and 1080
            if (curHeight == 0x2a0) {
                curHeight = 0x2d0;
            } else if (curHeight == 0x3f0) {
                curHeight = 0x438;
            }
            screenHeight = curHeight;
        }
        if (designWidth == 0) {
            // A screen whose width equals its height counts as portrait.
            designWidth = screenWidth > screenHeight ? 1920 : 1080;
        }
        if (designHeight == 0) {
            designHeight = screenWidth > screenHeight ? 1080 : 1920;
        }
    }

    public final int scaleWidth(int i) {
        // For a 1280-wide screen and i = 285: 1280 * 285 = 364800, divided by 1920 gives 190.0,
        // which rounds to 190. The product is an int multiply, done before the float conversion.
        float F = (float) (screenWidth * i) / designWidth;
        int factor = Math.round(F);
        // Never scale a non-zero size down to zero
        if (factor == 0 && i != 0) {
            factor = i < 0 ? -1 : 1;
        }
        return factor;
    }
    public final int scaleHeight(int i) {
        // For a 720-high screen, including one reported as 672, and i = 100: 720 * 100 / 1080 =
        // 66.67, which rounds to 67.
        float F = (float) (screenHeight * i) / designHeight;
        int factor = Math.round(F);
        if (factor == 0 && i != 0) {
            factor = i < 0 ? -1 : 1;
        }
        return factor;
    }
}
