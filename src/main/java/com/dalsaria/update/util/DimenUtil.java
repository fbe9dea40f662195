package com.dalsaria.update.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales sizes of the update screens, which are laid out for a 1920x1080 screen, to the real
 * screen. Until init runs the scale is 1.
 */
public final class DimenUtil {

    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;

    private static float scaleX = 1f;
    private static float scaleY = 1f;
    private static float density = 1f;
    private static float scaledDensity = 1f;

    private DimenUtil() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Math.max(metrics.widthPixels, metrics.heightPixels);
        int height = Math.min(metrics.widthPixels, metrics.heightPixels);
        scaleX = width / DESIGN_WIDTH;
        scaleY = height / DESIGN_HEIGHT;
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
    }

    public static int scaleWidth(int designPx) {
        return Math.round(designPx * scaleX);
    }

    public static int scaleHeight(int designPx) {
        return Math.round(designPx * scaleY);
    }

    /** A text size in sp for a design size in pixels. */
    public static float scaleTextSize(int designPx) {
        return designPx * Math.min(scaleX, scaleY) / scaledDensity;
    }

    public static int dp2px(float dp) {
        return Math.round(dp * density);
    }
}
