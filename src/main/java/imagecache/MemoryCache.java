package imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images kept in memory by URL, least recently used dropped first; the size limit is an
 * eighth of the heap, counted in bitmap bytes.
 */
public final class MemoryCache {

    private final LruCache<String, Bitmap> cache;

    public MemoryCache() {
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /** The cached image for the URL, or null. */
    public Bitmap get(String url) {
        return url == null ? null : cache.get(url);
    }

    /** The cached image for the URL, or the given default. */
    public Bitmap get(String url, Bitmap defaultValue) {
        Bitmap bitmap = get(url);
        return bitmap != null ? bitmap : defaultValue;
    }

    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
