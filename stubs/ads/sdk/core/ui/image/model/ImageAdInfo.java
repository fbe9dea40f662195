package ads.sdk.core.ui.image.model;

import android.graphics.Bitmap;

import ad.model.AdPlacement;
import sdk.ads.core.ad.fetch.material.AdMaterial;

/**
 * Stand-in for the ad SDK's image ad model (ads.sdk.core.ui.image.model.ImageAdInfo): the decoded
 * image of a placement, its size and how long each image stays on screen. The app icon of the
 * placement's display style is the material's image and is shown as the background.
 */
public class ImageAdInfo extends AdMaterial<AdPlacement> {

    public Bitmap bitmap;
    public int width;
    public int height;
    /** Seconds each image of the placement is shown. */
    public int imageDuration;

    public ImageAdInfo(AdPlacement placement) {
        super(placement);
    }

    public AdPlacement getPlacement() {
        return getData();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageDuration(int imageDuration) {
        this.imageDuration = imageDuration;
    }

    /** Seconds between two image changes. */
    public int getInterval() {
        return imageDuration;
    }

    public Bitmap getBackgroundBitmap() {
        return getImage();
    }
}
