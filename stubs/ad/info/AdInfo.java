package ad.info;

import android.graphics.Bitmap;

import ad.model.AdPlacement;
import sdk.ads.core.ad.fetch.material.AdMaterial;

/**
 * Stand-in for the ad SDK's video ad model (ad.info.AdInfo): the placement, its cover image and
 * the app icon of its display style (the material's image).
 */
public class AdInfo extends AdMaterial<AdPlacement> {

    public Bitmap bitmap;

    public AdInfo(AdPlacement placement) {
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

    public Bitmap getAppIcon() {
        return getImage();
    }
}
