/*
 * Creates, fills and clears ImageAdView instances for image ads. bind copies the main bitmap and
 * an optional background bitmap from an ImageAdInfo into the view. It reports success only when
 * the main bitmap was actually set. Screen saver ads start fully transparent. unbind releases the
 * view and drops its image, and key events go to the base class unchanged.
 */
package ad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import sdk.ads.core.ad.fetch.material.AdMaterial;
import ad.model.Advertisement;
import ads.sdk.core.ui.image.model.ImageAdInfo;
import display.AdBaseView;

public final class ImageAdViewBinder extends AdBaseView {
    @Override
    public final View createView(Context context) {
        return new ImageAdView(context);
    }

    @Override
    public final boolean bind(View view, AdMaterial data) {
        // Stays false for a null info, a null advertisement or a missing or recycled main bitmap.
        boolean result = false;

        ImageAdView adView = (ImageAdView) view;
        ImageAdInfo imageAdInfo = (ImageAdInfo) data;
        if (null != imageAdInfo) {
            Advertisement advertisement = imageAdInfo.getPlacement().requireAdvertisement();
            if (null != advertisement) {
                boolean isPauseAd = advertisement.getAdPosition() == AdPosition.VIDEO_PAUSE.getId();
                boolean isScreenSaver = advertisement.getAdPosition() == AdPosition.SCREEN_SAVER.getId();
                boolean isVideoFloat = advertisement.getAdPosition() == AdPosition.VIDEO_FLOAT.getId();

                Bitmap bitmap = imageAdInfo.getBitmap();
                Bitmap backgroundBitmap = imageAdInfo.getBackgroundBitmap();

                ImageView imageView = adView.getAdImageView();
                View appIconView = adView.getAppIconView();
                // The background bitmap is used as the app icon only when it is usable and the
                // placement has a non-null, non-zero ad type; the second argument is true for
                // pause and screen saver ads.
                if (null != backgroundBitmap && !backgroundBitmap.isRecycled()) {
                    Integer adType = imageAdInfo.getPlacement().getAdType();
                    if (null != adType && adType.intValue() != 0) {
                        adView.setAppIcon(backgroundBitmap, isPauseAd || isScreenSaver);
                        // For screen saver ads the icon starts fully transparent.
                        if (isScreenSaver && null != appIconView) {
                            appIconView.setAlpha(0);
                        }
                    }
                }

                // The tip is shown according to the advertisement's clickable flag, with false as
                // its argument.
                adView.setSplashAdTipVisible(advertisement.isClickable(false));

                if (null != imageView && null != bitmap && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                    if (isScreenSaver) {
                        // For screen saver ads the image also starts fully transparent while still
                        // counting as bound.
                        imageView.setAlpha(0);
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public final void unbind(View view) {
        ImageAdView adView = (ImageAdView) view;
        // The view is released first; then its image bitmap is cleared.
        adView.release();
        adView.setAdImageBitmap(null);
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        return super.onKey(view, keyCode, event);
    }
}
