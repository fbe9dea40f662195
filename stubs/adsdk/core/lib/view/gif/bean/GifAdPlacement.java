package adsdk.core.lib.view.gif.bean;

import android.graphics.Bitmap;

import ad.model.AdPlacement;
import sdk.ads.core.ad.fetch.material.AdMaterial;

/**
 * Stand-in for the ad SDK's GIF ad model (adsdk.core.lib.view.gif.bean.GifAdPlacement): the
 * placement, the GIF file's bytes, the size of its first frame and the app icon of its display
 * style (the material's image).
 */
public class GifAdPlacement extends AdMaterial<AdPlacement> {

    public byte[] gifBytes;
    public int width;
    public int height;

    public GifAdPlacement(AdPlacement placement) {
        super(placement);
    }

    public AdPlacement getPlacementAd() {
        return getData();
    }

    public byte[] getGifBytes() {
        return gifBytes;
    }

    public void setGifBytes(byte[] gifBytes) {
        this.gifBytes = gifBytes;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Bitmap getAppIcon() {
        return getImage();
    }
}
