package imagecache;

/**
 * The caches an image load looks in before downloading: the decoded images in memory.
 */
public final class CacheStore {

    public final MemoryCache memoryCache;

    public CacheStore(MemoryCache memoryCache) {
        this.memoryCache = memoryCache;
    }
}
