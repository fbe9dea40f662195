package cache;

/**
 * Reads stored files into pooled buffers.
 */
public final class BufferCache {

    public static final BufferPool POOL = new BufferPool();

    public final ByteStore storage;

    public BufferCache(ByteStore storage) {
        this.storage = storage;
    }
}
