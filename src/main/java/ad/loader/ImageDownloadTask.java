package ad.loader;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import imagecache.CacheRegistry;

/**
 * Downloads an ad image into the image caches in the background, so that the next showing of the
 * ad finds it there.
 */
public final class ImageDownloadTask implements Runnable {

    public final String url;
    /** What the image belongs to (its link or its checksum); kept for the caller. */
    public final String key;

    public ImageDownloadTask(String url, String key) {
        this.url = url;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            CacheRegistry.getInstance().loadBitmap(url, DalsariaAdManager.getInstance().getApplicationContext(), null);
        } catch (Throwable ignored) {
        }
    }
}
