/*
 * Builds an AdConfig for GIF ads whose binder is a GifAdBinder. The data binder is an
 * AdViewBinder, which does nothing when it binds. The converter is a GifImageAdConverter fed with
 * Analytics.media.
 */
package app.ads;

import analytics.Analytics;
import config.AdConfig;
import display.AdBaseView;
import factory.Creator;
import gif.ad.GifImageAdConverter;
import gif.ad.GifAdBinder;
import presenter.VideoFloatPresenter;

/**
 * GIF config that pairs GifAdBinder with VideoFloatPresenter.
 */
public final class BinderAdFactory implements Creator {
    public BinderAdFactory() {
    }

    @Override
    public final Object create() {
        // The data binder has to be attached before the binder goes into the config, so the config
        // holds a fully wired view binder.
        AdBaseView binder = new GifAdBinder();
        binder.dataBinder = new AdViewBinder();
        return new AdConfig<>(new VideoFloatPresenter<>(), new GifImageAdConverter(Analytics.media), binder);
    }
}
