/*
 * Keeps the display size in static fields and maps sizes from a 1920x1080 design onto it.
 * initScreen must run first; until then the fields are zero, so every scaled size comes out as 0.
 * createLayoutParams turns design coordinates into RelativeLayout params with scaled left and top
 * margins.
 */
package app.util2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

public final class ScreenAdapter {

    public static int screenWidth;
    public static int screenHeight;
    /**
     * Holds scaledDensity, the font scaling factor, not plain density; scaleDp divides by it.
     */
    public static float density;

    /** Callers reach the static sizes through one shared instance as well. */
    public static ScreenAdapter getInstance() {
        return Holder.INSTANCE;
    }

    /** Reads the display size; same as initScreen. */
    public static void init() {
        initScreen();
    }

    /** Scales a design size such as a corner radius, by width as the other widgets do. */
    public int scale(int value) {
        return scaleWidth(value);
    }

    public static final class Holder {
        public static final ScreenAdapter INSTANCE = new ScreenAdapter();
    }

    public static int scaleWidth(int width) {
        // Multiplies before dividing in int arithmetic, e.g. 300 on a 1280-wide screen gives
        // 300*1280/1920 = 200.
        return width * screenWidth / 1920;
    }

    public static int scaleHeight(int height) {
        return height * screenHeight / 1080;
    }

    public static int scaleDp(int value) {
        int s = Math.min(screenWidth, screenHeight);
        // The integer division by 1080 happens before the float division by density. For example,
        // a 720 short side, value 100 and density 2 give 72000/1080 = 66, then 66/2 = 33.
        return (int) (s * value / Math.min(1920, 1080) / density);
    }

    public static void initScreen() {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        // Without a context the previous values are kept.
        if (context != null) {
            DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            density = metrics.scaledDensity;
            // A height of 672 becomes 720; only when it is not, a width of 1008 becomes 1080, so
            // at most one side is adjusted.
            if (screenHeight == 672) {
                screenHeight = 720;
            } else if (screenWidth == 1008) {
                screenWidth = 1080;
            }
        }
    }

    public static RelativeLayout.LayoutParams createLayoutParams(int left, int top, int width, int height) {
        int leftMargin = scaleWidth(left);
        int topMargin = scaleHeight(top);
        // MATCH_PARENT and WRAP_CONTENT pass through unscaled. Any other width scales by screen
        // width and any other height by screen height; the right and bottom margins are 0.
        int w = width == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : (width == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : scaleWidth(width));
        int h = height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : (height == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : scaleHeight(height));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.setMargins(leftMargin, topMargin, 0, 0);
        return params;
    }

}
