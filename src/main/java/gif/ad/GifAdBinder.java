/*
 * Binds a GIF ad placement to a GifAdView. Cached bytes are shown at once; otherwise a
 * GifDownloadTask is queued on the io executor. The binder also sets the ad-tip visibility and may
 * set an app icon, and unbind releases the view. adContent is written in bind and read by the
 * download task, so it must be set before the task is queued.
 */
package gif.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import ad.model.AdPlacement;
import ad.model.AdContent;
import ad.model.Advertisement;
import adsdk.core.lib.view.gif.bean.GifAdPlacement;
import display.AdBaseView;
import sdk.ads.core.ad.fetch.material.AdMaterial;
import executor.TaskExecutors;

/**
 * 图片绑定
 *
 */
public final class GifAdBinder extends AdBaseView {

    /**
     * Written by bind from the first ad content; GifDownloadTask reads its media URL and md5 on
     * the io thread.
     */
    public AdContent adContent;

    @Override
    public final View createView(Context context) {
        return new GifAdView(context);
    }

    @Override
    public final boolean bind(View view, AdMaterial adPlacement) {
        GifAdView adView = (GifAdView) view;
        GifAdPlacement gifPlacement = (GifAdPlacement) adPlacement;
        // Returns false for a null placement and for a placement with no advertisement, so the
        // caller can treat either as a failed bind.
        if (gifPlacement != null) {
            boolean isLoad;
            byte[] gifBytes = gifPlacement.getGifBytes();
            if (gifBytes != null) {
                adView.setGifImageViewBytes(gifBytes);
            }

            Advertisement advertisement = gifPlacement.getPlacementAd().getAdvertisement();
            if (advertisement != null) {

                // Only the first content is used, and the contents list must have at least one
                // entry here.
                adContent = (AdContent) advertisement.getContents().get(0);

                // With no cached bytes, the download runs in the background, and bind still
                // returns true before the GIF arrives.
                if (gifBytes == null) {
                    adView.getmGifImageView();
                    TaskExecutors.io.execute(new GifDownloadTask(this, adView));
                }
                adView.setSplashAdTipVisible(advertisement.isClickable(false));
                Bitmap bitmap = gifPlacement.getAppIcon();
                // The icon is set only when the bitmap exists, is not recycled, and the ad type is
                // non-null and non-zero. The flag passed with it is true only when the ad position
                // id equals VIDEO_PAUSE.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Integer i = gifPlacement.getPlacementAd().getAdType();
                    if (i != null && i != 0) {
                        isLoad = advertisement.getAdPosition().intValue() == AdPosition.VIDEO_PAUSE.getId();
                        adView.setAppIcon(bitmap, isLoad);
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final void unbind(View view) {
        GifAdView gifView = (GifAdView) view;
        gifView.release();
        gifView.setGifImageViewBytes(null);
    }

}
