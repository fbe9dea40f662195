package cache;

import java.util.ArrayDeque;

/**
 * Reusable byte buffers for reading cached files.
 */
public final class BufferPool {

    private final ArrayDeque<Buffer> free = new ArrayDeque<>();

    /** A buffer whose bytes from offset up to count are the content. */
    public static final class Buffer {
        public byte[] data = new byte[0];
        public int offset;
        public int count;
    }

    public synchronized Buffer acquire() {
        Buffer buffer = free.poll();
        return buffer != null ? buffer : new Buffer();
    }

    public synchronized void release(Buffer buffer) {
        buffer.offset = 0;
        buffer.count = 0;
        free.push(buffer);
    }
}
