/*
 * Reports an image download timeout by throwing FakeResponseException from onTimeout. AdDataLoader
 * passes one of these to the image cache for each app icon.
 */
package app.adview;

import imagecache.CacheRegistry;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;

public final class ImageTimeoutCallback implements CacheRegistry.ImageLoadCallback {

    @Override
    public final void onTimeout() {
        throw new FakeResponseException("download image over time and skip ad!!!");
    }

}
