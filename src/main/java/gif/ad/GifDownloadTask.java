/*
 * Background job for GifAdBinder that downloads the ad's media URL and checks the bytes against
 * the content's expected MD5. On a match, it caches the bytes under the URL and hands them to the
 * view on the main executor. An empty download or a hash mismatch instead reports an error to the
 * binder's container on the main executor.
 */
package gif.ad;

import java.math.BigInteger;
import java.security.MessageDigest;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;
import adsdk.core.lib.view.gif.bean.GifAdPlacement;
import ad.base.AdViewRef;
import cache.CacheManager;
import app.download.FileDownloader;
import executor.TaskExecutors;

/**
 * gif广告 下载gif
 *
 */
public final class GifDownloadTask implements Runnable {

    public final GifAdBinder binder;
    public final GifAdView view;

    public GifDownloadTask(GifAdBinder binder, GifAdView view) {
        this.binder = binder;
        this.view = view;
    }

    @Override
    public final void run() {
        byte[] gifBytes = new FileDownloader().download(binder.adContent.getAdMediaUrl(), null);
        // A null or empty download skips the hash check and goes straight to the error path.
        if (gifBytes != null && gifBytes.length > 0) {
            String md5key = binder.adContent.getMd5();
            String md5 = "";
            try {
                MessageDigest md5Tool = MessageDigest.getInstance("MD5");
                md5Tool.update(gifBytes, 0, gifBytes.length);
                // BigInteger drops leading zeros, so the loop pads to 32 hex characters; a digest
                // whose first byte is 0x0a yields 31 characters, and one "0" is added in front.
                md5 = new BigInteger(1, md5Tool.digest()).toString(16);
                while (md5.length() < 32) {
                    md5 = "0" + md5;
                }
            } catch (Throwable ignored) {
            }
            // The comparison is exact and case-sensitive, and toString(16) gives lowercase, so the
            // expected md5 must be lowercase hex to match.
            if (md5.equals(md5key)) {
                CacheManager.getInstance().byteStore.put(binder.adContent.getAdMediaUrl(), gifBytes);
                TaskExecutors.main.execute(new Runnable() {

                    @Override
                    public final void run() {
                        view.setGifImageViewBytes(gifBytes);
                    }
                });
                // Returning here keeps the error callback below from firing after a successful
                // load.
                return;
            }
        }
        TaskExecutors.main.execute(new Runnable() {
            @Override
            public final void run() {
                AdViewRef<GifAdView, GifAdPlacement> listener = binder.container;
                if (listener != null) {
                    ((AdViewRef) listener).onError(new FakeResponseException("Download gif fail"));
                }
            }
        });
    }
}
