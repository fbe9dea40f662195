/*
 * Plays a video ad from a locally cached file and downloads the file first when no cached copy
 * exists. bind reads the first ad content from the AdInfo and tries to play the cached file; if
 * that fails it starts a FileDownloader, whose result arrives in onResult and is handed to
 * VideoPlayRunnable on the main executor. playVideo registers this object as the player's error,
 * completion and prepared listener. onPrepared starts playback and clears the cover, onError
 * retries once, and onCompletion and unbind release the player, with errors reported through the
 * inherited container.
 */
package ad.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import display.AdBaseView;
import ad.base.AdViewRef;
import ad.callback.ResultCallback;
import sdk.ads.core.ad.fetch.exception.FakeResponseException;
import ad.info.AdInfo;
import sdk.ads.core.ad.fetch.material.AdMaterial;
import ad.model.AdContent;
import ad.model.Advertisement;
import sdk.ads.core.ad.fetch.net.error.ErrorCodes;
import app.network.FileDownloader;
import app.task.Analytics;
import app.async.ThreadPools;
import app.video.VideoPlayerView2;
import app.videocache.FileDeleter;
import app.videocache.VideoCache;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.io.File;

/**
 * 视频广告
 *
 */

public final class SplashVideoAd extends AdBaseView implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, ResultCallback {

    public static final int defaultInt = 0;

    public VideoAdView videoAdView;
    public AdContent adEntry;

    /**
     * Set on the first player error so that onError retries playback only once per instance;
     * nothing here resets it.
     */
    public boolean errorRetried;
    public VideoPlayerView2 videoView;
    /**
     * Set when playVideo finds no local file; VideoPlayRunnable plays a downloaded file only if it
     * arrives within five seconds of this time.
     */
    public long lastErrorTime;
    public ImageView backgroundView;
    /**
     * Compared with AdPosition.SPLASH to choose the cache key and to decide whether a cached file
     * is deleted on error.
     */
    public int adPosition;
    public AdInfo adInfo;

    /**
     * 视频下载结束的回调
     * @param entry 本地视频路径，为空表示下载失败
     * @return null
     */
    @Override
    public final Object onResult(Object entry) {
        // Playback is moved onto the main executor; VideoPlayRunnable treats a null or empty path
        // as a failed download.
        Analytics.mainExecutor.execute(new VideoPlayRunnable(this, (String) entry));
        return null;
    }

    @Override
    public final void unbind(View view) {
        // 释放需要释放的
        VideoAdView videoAdView = (VideoAdView) view;
        // Release happens only while a player is still held, so a repeated unbind does nothing;
        // listeners are cleared so the released player no longer calls back into this object.
        if (this.videoView != null) {
            this.videoView.release(true);
            this.videoView.setOnErrorListener(null);
            this.videoView.setOnPreparedListener(null);
            this.videoView.setOnCompletionListener(null);
            this.videoView = null;
            this.backgroundView = null;
            videoAdView.release();
        }
    }


    @Override
    public final boolean bind(View view, AdMaterial adMaterial) {
        VideoAdView videoAdView = (VideoAdView) view;
        AdInfo adInfo = (AdInfo) adMaterial;
        this.videoAdView = videoAdView;
        this.adInfo = adInfo;
        // Only the first content entry is used, and get(0) throws on an empty list.
        this.adEntry = adInfo.getPlacement().requireAdvertisement().getContents().get(0);
        this.videoView = this.videoAdView.getVideoView();
        this.adPosition = this.adInfo.getPlacement().requireAdvertisement().getAdPosition();
        this.adEntry.setAdId(this.adInfo.getPlacement().getAdId());
        // 按广告位选择本地缓存的视频文件进行播放
        boolean b;
        // Splash ads look up the cached file by content MD5, while other positions use the m3u8
        // URL as the key.
        if (this.adPosition == AdPosition.SPLASH.getId()) {
            b = this.playVideo(VideoCache.getVideoPath(this.adEntry.getMd5()));
        } else {
            b = this.playVideo(VideoCache.getVideoPath(this.adEntry.getM3u8Url()));
        }

        // 本地没有可播放的视频且未在下载时，启动下载
        if (!b) {
            final AdContent entry = this.adEntry;

            // downloadThreads is keyed by media URL, so a download already running for this ad is
            // not started twice; this object is passed as the result callback.
            if (!ThreadPools.downloadThreads.containsKey(entry.getAdMediaUrl())) {
                Analytics.ioExecutor.execute(
                        new FileDownloader(true, entry, this));
            }
        }
        // 载入广告封面
        this.backgroundView = this.videoAdView.getBackgroundView();
        // The cover bitmap comes from VideoAdConverter.convert and stays over the video until
        // onPrepared clears it.
        Bitmap picBitmap = this.adInfo.getBitmap();
        if (picBitmap != null) {
            this.backgroundView.setImageBitmap(picBitmap);
        }

        // 载入广告icon
        boolean isTag;
        Bitmap appIcon = this.adInfo.getAppIcon();
        Advertisement advertisement = null;
        // The icon is shown only when it exists, is not recycled, and the placement ad type is
        // non-null and non-zero; it is tagged when the position is VIDEO_PAUSE.
        if (appIcon != null && !appIcon.isRecycled()) {

            Integer showIcon = adInfo.getPlacement().getAdType();
            advertisement = adInfo.getPlacement().requireAdvertisement();

            if (showIcon != null && !showIcon.equals(0)) {
                isTag = advertisement.getAdPosition().intValue() == AdPosition.VIDEO_PAUSE.getId();
                videoAdView.setAppIcon(appIcon, isTag);
            }
        }

        // 设置是否隐藏广告标识
        Advertisement adPh = this.adInfo.getPlacement().getAdvertisement();
        // Hiding the ad tag is enabled only when getShowAd(0) returns 1.
        videoAdView.setAdTagHideEnable(adPh.getShowAd(0) == 1);

        // 开屏点击提示
        if (advertisement != null) {
            boolean c = advertisement.isClickable(false);
            videoAdView.setSplashAdTipVisible(c);
        }

        // True only if cached playback started; false means a download was queued or was already
        // running.
        return b;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // On the first error the failing player is released and playback is retried once with the
        // m3u8-keyed path; returning true reports the error as handled.
        if (!this.errorRetried) {
            this.errorRetried = true;

            try {
                mediaPlayer.release();
                this.videoView.setVideoPath(VideoCache.getVideoPath(this.adEntry.getM3u8Url()));
                this.videoView.start();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For splash ads a FileDeleter for the MD5 key is queued on the io executor, and any
        // failure to queue it is ignored.
        if (this.adPosition == AdPosition.SPLASH.getId()) {
            final String md5 = this.adEntry.getMd5();
            String videoDir = VideoCache.cacheDir;
            try {
                Analytics.ioExecutor.execute(new FileDeleter(md5));
            } catch (Throwable ignored) {
            }
        }

        // The error is passed to the container, and the false return below reports it as not
        // handled.
        final AdViewRef<VideoAdView, AdInfo> runnable = this.container;
        if (runnable != null) {
            FakeResponseException fakeResponseException = new FakeResponseException("media player error=" + i + ",i1=" + i1);
            ((AdViewRef) runnable).onError(fakeResponseException);
        }

        AdContent entry = this.adEntry;

        ErrorCodes.ErrorCode2 mediaplayererror = ErrorCodes.ErrorCode2.MEDIAPLAYERERROR;
        int code = mediaplayererror.getCode();
        String s1 = entry.toString();

        return false;
    }

    @Override
    public final View createView(Context context) {
        return new VideoAdView(context);
    }

    /**
     * Playback starts only when the file exists and a player view is bound. A missing file stamps
     * lastErrorTime for the five-second check in VideoPlayRunnable; a null player returns false
     * without stamping.
     */
    public final boolean playVideo(String adFile) {

        File file = new File(adFile);
        boolean res;
        if (file.exists()) {
            if (this.videoView == null) {
                res = false;
            } else {
                this.videoView.setVideoPath(adFile);
                this.videoView.setOnErrorListener(this);
                this.videoView.setOnCompletionListener(this);
                this.videoView.setOnPreparedListener(this);
                this.videoView.start();
                res = true;
            }
        } else {
            this.lastErrorTime = System.currentTimeMillis();
            res = false;
        }

        return res;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {

        // On completion the container is paused, and then the player and the view are released.
        final AdViewRef<VideoAdView, AdInfo> runnable = this.container;
        if(runnable != null) {
            ((AdViewRef)runnable).pause();
        }

        if (this.videoView != null) {
            this.videoView.release(true);
        }

        if(videoAdView != null) {
            this.videoAdView.release();
        }

    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        try {
            // The prepared player is started and the cover is cleared 200 ms later rather than
            // immediately.
            mediaPlayer.start();
            backgroundView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // The null check covers unbind clearing backgroundView before the delayed
                        // task runs.
                        if (SplashVideoAd.this.backgroundView != null) {
                            SplashVideoAd.this.backgroundView.setImageBitmap(null);
                        }
                    } catch (Exception e) {
                        int defaultInt = SplashVideoAd.defaultInt;
                    }
                }
            }, 200L);
        } catch (Throwable e) {
            // Any failure while starting is passed to the container as an ad error.
            final AdViewRef<VideoAdView, AdInfo> runnable = SplashVideoAd.this.container;
            if (runnable != null) {
                ((AdViewRef) runnable).onError(e);
            }
        }

    }

}
