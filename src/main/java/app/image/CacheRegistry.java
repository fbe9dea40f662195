package app.image;

/**
 * The video ad code's name for {@link imagecache.CacheRegistry}; its callbacks are told of a
 * download timeout through {@link ImageLoadCallback#onDownloadTimeout}.
 */
public final class CacheRegistry {

    private CacheRegistry() {
    }

    public static imagecache.CacheRegistry getInstance() {
        return imagecache.CacheRegistry.getInstance();
    }

    public interface ImageLoadCallback extends imagecache.CacheRegistry.ImageLoadCallback {

        void onDownloadTimeout();

        @Override
        default void onTimeout() {
            onDownloadTimeout();
        }
    }
}
