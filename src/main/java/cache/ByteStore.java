package cache;

import java.io.File;

import imagecache.DiskCache;

/**
 * Files kept on disk by URL (downloaded ad files such as GIFs).
 */
public final class ByteStore {

    private final DiskCache disk;

    public ByteStore(File dir) {
        this.disk = new DiskCache(dir);
    }

    public void put(String url, byte[] bytes) {
        disk.put(url, bytes);
    }

    /** Fills the buffer with the file stored for the URL; false when there is none. */
    public boolean read(String url, BufferPool.Buffer buffer) {
        byte[] bytes = disk.get(url);
        if (bytes == null) {
            return false;
        }
        buffer.data = bytes;
        buffer.offset = 0;
        buffer.count = bytes.length;
        return true;
    }
}
