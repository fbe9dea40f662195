/*
 * Builds the image-ad AdConfig shared by ImageOnly, Mixed and Splash providers:
 * ImageOnlyPresenter, ImageAdConverter on Analytics.media, and an ImageAdViewBinder whose data
 * binder is an ImageAdLoader.
 */
package app.ads;

import analytics.Analytics;
import config.AdConfig;
import display.AdBaseView;
import factory.Creator;
import ad.image.ImageAdConverter;
import ad.image.ImageAdLoader;
import ad.image.ImageAdViewBinder;
import presenter.ImageOnlyPresenter;

public final class SimpleImageAdFactory implements Creator {
    @Override
    public final Object create() {
        AdBaseView binder = new ImageAdViewBinder();
        binder.dataBinder = new ImageAdLoader<>();
        return new AdConfig<>(
            new ImageOnlyPresenter<>(),
            new ImageAdConverter(Analytics.media),
            binder
        );
    }
}
