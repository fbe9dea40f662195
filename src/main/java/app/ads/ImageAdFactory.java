/*
 * Builds an image-ad AdConfig with the same converter and binder wiring as DefaultAdFactory, but
 * with a NonClosablePresenter, for NonClosableAdProvider.
 */
package app.ads;

import analytics.Analytics;
import config.AdConfig;
import display.AdBaseView;
import factory.Creator;
import ad.image.ImageAdConverter;
import ad.image.ImageAdLoader;
import ad.image.ImageAdViewBinder;
import presenter.NonClosablePresenter;

public final class ImageAdFactory implements Creator {
    @Override
    public final Object create() {
        AdBaseView binder = new ImageAdViewBinder();
        binder.dataBinder = new ImageAdLoader<>();
        return new AdConfig<>(
            new NonClosablePresenter<>(),
            new ImageAdConverter(Analytics.media),
            binder
        );
    }
}
