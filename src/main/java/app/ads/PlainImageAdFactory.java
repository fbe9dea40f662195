/*
 * Builds an image-ad AdConfig with an ImageAndGifPresenter and an ImageAdConverter on
 * Analytics.media. Unlike the other image factories, it leaves the ImageAdViewBinder's data binder
 * unset.
 */
package app.ads;

import analytics.Analytics;
import config.AdConfig;
import factory.Creator;
import ad.image.ImageAdConverter;
import ad.image.ImageAdViewBinder;
import presenter.ImageAndGifPresenter;

public final class PlainImageAdFactory implements Creator {
    @Override
    public final Object create() {
        ImageAdViewBinder binder = new ImageAdViewBinder();
        return new AdConfig<>(
            new ImageAndGifPresenter<>(),
            new ImageAdConverter(Analytics.media),
            binder
        );
    }
}
