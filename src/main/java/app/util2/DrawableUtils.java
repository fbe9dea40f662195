/*
 * Builds GradientDrawable backgrounds in code: a two-layer rounded border, and a single-colour
 * rectangle with its own corner radii.
 */
package app.util2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

public final class DrawableUtils {

    /**
     * The bottom layer is filled with solidColor and stroked with borderColor; the top layer has
     * no fill and a white stroke drawn over it. Stroke widths are in 1920-wide design units, and
     * initScreen runs first so screenWidth is current. For example, 4 on a 1280-pixel screen gives
     * 4*1280/1920 = 2 px by integer division. The radius is used as given, unscaled.
     */
    public static Drawable createLayerBorderDrawable(int borderColor, int borderWidth, int solidColor, float radius) {
        Drawable[] pressed = new Drawable[2];

        GradientDrawable gradientDrawable = new GradientDrawable();
        ScreenAdapter.initScreen();
        gradientDrawable.setStroke(borderWidth * ScreenAdapter.screenWidth / 1920, borderColor);
        gradientDrawable.setColor(solidColor);
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        pressed[0] = gradientDrawable;

        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        ScreenAdapter.initScreen();
        gradientDrawable1.setStroke(4 * ScreenAdapter.screenWidth / 1920, 0xFFFFFFFF);
        pressed[1] = gradientDrawable1;

        return new LayerDrawable(pressed);
    }

    public static Drawable createRoundRectDrawable(int color, float topRadius, float bottomRightRadius, float bottomLeftRadius) {

        GradientDrawable gradientDrawable = new GradientDrawable();

        gradientDrawable.setColor(color);
        // Radii go in x/y pairs in the order top-left, top-right, bottom-right, bottom-left. So
        // the top-left corner is always square, and topRadius rounds only the top-right.
        gradientDrawable.setCornerRadii(new float[]{0, 0, topRadius, topRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});

        return gradientDrawable;
    }
}
