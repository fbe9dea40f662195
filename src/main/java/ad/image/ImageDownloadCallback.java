/*
 * Holds the converter, click link and image url for one CacheRegistry image load. When that load
 * times out, it hands an ImageDownloadTask for the same url and link to the shared ThreadPools
 * executor. It then throws FakeResponseException so the current ad is skipped.
 */
package ad.image;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import ad.loader.ImageDownloadTask;
import imagecache.CacheRegistry;
import analytics.Analytics;
import analytics.AnalyticsSink;
import app.async.ThreadPools;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;

/**
 * Image download callback;
 */
public final class ImageDownloadCallback implements CacheRegistry.ImageLoadCallback {
    public final ImageAdConverter converter;
    public final String linkUrl;
    public final String imageUrl;

    public ImageDownloadCallback(ImageAdConverter converter, String linkUrl, String imageUrl) {
        this.converter = converter;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void onTimeout() {
        // keep downloading in the background, but give up on this ad
        Executor executor = ThreadPools.executor;
        Analytics analytics = AnalyticsSink.instance;
        ImageDownloadTask downloadTask = new ImageDownloadTask(imageUrl, this.linkUrl);
        ((ThreadPoolExecutor) executor).execute(downloadTask);
        throw new FakeResponseException("download image over time and skip ad!!!");
    }
}
