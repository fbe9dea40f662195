/*
 * Turns an ad placement into an ImageAdInfo that can be shown. It first checks that there is at
 * least one content item and enough seconds to give each image at least one second. It then
 * fetches the first content's image through CacheRegistry, passing an ImageDownloadCallback that
 * carries the ad link and image url. Finally it records the bitmap size, an equal time share per
 * image and the display style. recycle undoes the bitmap part of this once the material is no
 * longer needed.
 */
package ad.image;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.AppLog;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.List;

import imagecache.CacheRegistry;

import data.DataLoader;
import sdk.ads.core.ad.fetch.exception.FakeResponseException;
import sdk.ads.core.ad.fetch.material.AdMaterial;
import ad.model.AdContent;
import ad.model.AdPlacement;
import ads.sdk.core.ui.image.model.ImageAdInfo;

/**
 * Image advertisement resource loader;
 */
public final class ImageAdConverter extends DataLoader {

    public ImageAdConverter(AppLog owner) {
        super(owner);
    }

    @Override
    public final AdMaterial convert(AdPlacement placement) {
        List<AdContent> adContentList = placement.requireAdvertisement().getContents();
        if (null == adContentList || adContentList.isEmpty()) {
            throw new FakeResponseException("[ImageAdConverter]AdContentList is empty");
        }
        ImageAdInfo imageAdInfo;
        // Total display time for the whole ad; 0 or less is rejected below, so the division
        // further down never divides a non-positive total.
        int totalSeconds = placement.requireAdvertisement().getSeconds(0);
        if (totalSeconds <= 0) {
            throw new FakeResponseException("second can not less then 0");
        }
        // Rejecting more images than seconds guarantees imageDuration is at least 1: 3 images with
        // 2 seconds throws, while 3 images with 3 seconds gives 1 each.
        if (adContentList.size() > totalSeconds) {
            throw new FakeResponseException("image show time must more than 1 second");
        }
        // imageInfo construct
        imageAdInfo = new ImageAdInfo(placement);

        AdContent adContent = adContentList.get(0);
        String link = placement.requireAdvertisement().getUrl();
        String imageurl = adContent.getAdMediaUrl();
        // Only the first content item's image is fetched here; the callback gets this converter,
        // the click link and the same url.
        Bitmap bitmap = CacheRegistry.getInstance().loadBitmap(imageurl, DalsariaAdManager.getInstance().getApplicationContext(), new ImageDownloadCallback(this, link, imageurl));
        // A null result aborts the conversion with FakeResponseException instead of returning an
        // info without an image.
        if (null == bitmap) {
            throw new FakeResponseException("[ImageAdConverter]bitmap is null");
        }
        imageAdInfo.setBitmap(bitmap);
        imageAdInfo.setWidth(bitmap.getWidth());
        imageAdInfo.setHeight(bitmap.getHeight());

        // each image gets an equal share of the total seconds;
        int imageDuration = totalSeconds / adContentList.size();
        imageAdInfo.setImageDuration(imageDuration);

        applyDisplayStyle(imageAdInfo, placement.getDisplayStyle());

        return imageAdInfo;
    }

    @Override
    public final void recycle(AdMaterial data) {
        ImageAdInfo imageAdInfo = (ImageAdInfo) data;
        Bitmap bitmap = imageAdInfo.getBitmap();
        // The reference is cleared before recycling so the info never keeps a recycled bitmap; any
        // Throwable from recycling is only logged.
        imageAdInfo.setBitmap(null);
        if (null != bitmap) {
            try {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Throwable e) {
                Log.w("abstract", e);
            }
        }
    }
}
