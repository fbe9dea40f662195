package app.ads;

import analytics.Analytics;
import config.AdConfig;
import display.AdBaseView;
import factory.Creator;
import ad.video.SplashVideoAd;
import ad.video.VideoAdConverter;
import presentation.AdPresenter;

/**
 * Video config: VideoAdConverter fetches the video, SplashVideoAd plays it.
 */
public final class VideoAdFactory implements Creator {
    @Override
    public final Object create() {
        AdBaseView binder = new SplashVideoAd();
        binder.dataBinder = new AdBinder();
        return new AdConfig<>(new AdPresenter(), new VideoAdConverter(Analytics.DEFAULT), binder);
    }
}
