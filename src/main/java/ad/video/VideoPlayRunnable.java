/*
 * Runs on the main executor after a video download finishes and decides whether the ad can be
 * shown. An empty path is reported as a download failure. Otherwise the file is played only if
 * SplashVideoAd recorded a missing file within the last five seconds, and a late or failed start
 * becomes an error. On success the container shows the ad view, the show listener is notified and
 * the ad receives key events.
 */
package ad.video;

import android.text.TextUtils;
import android.view.View;

import java.util.concurrent.TimeUnit;

import ad.base.AdViewRef;
import sdk.ads.core.ad.fetch.exception.FakeResponseException;
import ad.info.AdInfo;
import ad.listener.AdShowListener;

/**
 * 视频播放线程
 */
public final class VideoPlayRunnable implements Runnable {

    public final SplashVideoAd videoAd;
    public final String videoPath;

    public VideoPlayRunnable(SplashVideoAd splashVideoAd, String path) {
        this.videoAd = splashVideoAd;
        this.videoPath = path;
    }

    @Override
    public final void run() {

        if (TextUtils.isEmpty(this.videoPath)) {
            final AdViewRef<VideoAdView, AdInfo> adViewRef = this.videoAd.container;
            if (adViewRef != null) {
                FakeResponseException fakeResponseException =
                        new FakeResponseException("video download fail");
                ((AdViewRef) adViewRef).onError(fakeResponseException);
            }
            return;
        }

        System.currentTimeMillis();

        final SplashVideoAd splashVideoAd = this.videoAd;

        long ti = splashVideoAd.lastErrorTime;
        // Example: with lastErrorTime 1000 and now 4000, 3000 ms is at most 5000, so playVideo
        // runs and a false result gives "play video error"; with now 7000, 6000 ms exceeds the
        // window and gives "download video time out". A lastErrorTime of 0 also counts as a
        // timeout.
        Throwable fakeResponseException =
                ti > 0L
                && System.currentTimeMillis() - this.videoAd.lastErrorTime <=
                        TimeUnit.SECONDS.toMillis(5L) ?

                        this.videoAd.playVideo(this.videoPath) ?
                                null
                                :
                                new FakeResponseException("play video error")
                        :
                        new FakeResponseException("download video time out");

        if (fakeResponseException != null) {
            final AdViewRef<VideoAdView, AdInfo> adViewRef = this.videoAd.container;
            if (adViewRef != null) {
                ((AdViewRef) adViewRef).onError(fakeResponseException);
            }
            return;
        }

        View videoAdView = splashVideoAd.videoAdView;
        AdInfo adInfo = splashVideoAd.adInfo;
        int i = SplashVideoAd.defaultInt;
        // Errors from showing the view or notifying the listener are caught and reported through
        // the container instead of escaping the executor.
        try {
            final AdViewRef<VideoAdView, AdInfo> adViewRef = splashVideoAd.container;
            if (adViewRef != null) {
                ((AdViewRef)adViewRef).show(videoAdView);
            }

            final AdShowListener showListener = splashVideoAd.showListener;
            if (showListener != null) {
                showListener.onShow(splashVideoAd, adInfo, splashVideoAd.showParams);
            }

            videoAdView.setOnKeyListener(splashVideoAd);
        } catch (Exception e) {
            e.printStackTrace();
            final AdViewRef<VideoAdView, AdInfo> adViewRef = splashVideoAd.container;
            if (adViewRef != null) {
                ((AdViewRef)adViewRef).onError(e);
            }
        }

    }

}
