package app.ads;

import analytics.Analytics;
import config.AdConfig;
import display.AdBaseView;
import factory.Creator;
import gif.GifAdLoader;
import gif.GifAdViewHandler;
import presenter.VideoFloatPresenter;

/**
 * GIF config that pairs GifAdViewHandler with VideoFloatPresenter.
 */
public final class BinderAdFactory implements Creator {
    public BinderAdFactory() {
    }

    @Override
    public final Object create() {
        AdBaseView binder = new GifAdViewHandler();
        binder.dataBinder = new AdViewBinder();
        return new AdConfig<>(new VideoFloatPresenter<>(), new GifAdLoader(Analytics.media), binder);
    }
}
