package cache;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * The store of downloaded ad files (under the app's cache directory) and the reader of it.
 */
public final class CacheManager {

    private static volatile CacheManager instance;

    public final ByteStore byteStore;
    public final BufferCache bufferCache;

    private CacheManager(File dir) {
        byteStore = new ByteStore(dir);
        bufferCache = new BufferCache(byteStore);
    }

    public static CacheManager getInstance() {
        CacheManager manager = instance;
        if (manager == null) {
            synchronized (CacheManager.class) {
                manager = instance;
                if (manager == null) {
                    manager = new CacheManager(new File(Utils.getApp().getCacheDir(), "ad_file_cache"));
                    instance = manager;
                }
            }
        }
        return manager;
    }
}
