package display;

import android.graphics.drawable.Drawable;

/**
 * How an image load shows on its view: the drawable put in place when the image cannot be had
 * (null keeps what the view showed before).
 */
public final class DisplayConfig {

    public Drawable failureDrawable;
}
