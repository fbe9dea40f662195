package app.ads;

import analytics.Analytics;
import config.AdConfig;
import display.AdBaseView;
import factory.Creator;
import gif.ad.GifAdBinder;
import gif.ad.GifImageAdConverter;
import presentation.AdPresenter;

/**
 * GIF config: GifImageAdConverter loads the animation, GifAdBinder shows it.
 */
public final class GifAdFactory implements Creator {
    @Override
    public final Object create() {
        AdBaseView binder = new GifAdBinder();
        binder.dataBinder = new AdViewBinder();
        return new AdConfig<>(new AdPresenter(), new GifImageAdConverter(Analytics.DEFAULT), binder);
    }
}
