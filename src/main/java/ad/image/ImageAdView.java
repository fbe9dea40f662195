/*
 * A container view whose image content is a black-backed ImageView stretched to its bounds with
 * FIT_XY, added before the base widgets are set up.
 */
package ad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import app.video.AdContainer;

public final class ImageAdView extends AdContainer {
    public ImageView adImageView;

    public ImageAdView(Context context) {
        super(context);

        this.adImageView = new ImageView(context);
        this.adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.adImageView.setBackgroundColor(Color.BLACK);
        this.adImageView.setTag("ad_image");
        this.adImageView.setLayoutParams(buildLayoutParams(0, 0, -1, -1));

        addView(this.adImageView);
        // Base widgets are initialised after the image view is added.
        super.initWidgets(context);
    }

    public final ImageView getAdImageView() {
        return this.adImageView;
    }

    /**
     * Passing null clears the image; unbind relies on this.
     */
    public final void setAdImageBitmap(Bitmap bitmap) {
        if (null != adImageView) {
            adImageView.setImageBitmap(bitmap);
        }
    }

}
