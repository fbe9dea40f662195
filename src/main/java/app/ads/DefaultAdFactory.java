/*
 * Builds the image-ad AdConfig that VideoFloatAdProvider uses: a VideoFloatPresenter, an
 * ImageAdConverter on Analytics.media, and an ImageAdViewBinder whose data binder is an
 * ImageAdLoader.
 */
package app.ads;

import analytics.Analytics;
import config.AdConfig;
import display.AdBaseView;
import factory.Creator;
import ad.image.ImageAdConverter;
import ad.image.ImageAdLoader;
import ad.image.ImageAdViewBinder;
import presenter.VideoFloatPresenter;

public final class DefaultAdFactory implements Creator {
    @Override
    public final Object create() {
        AdBaseView binder = new ImageAdViewBinder();
        binder.dataBinder = new ImageAdLoader<>();
        return new AdConfig<>(
            new VideoFloatPresenter<>(),
            new ImageAdConverter(Analytics.media),
            binder
        );
    }
}
