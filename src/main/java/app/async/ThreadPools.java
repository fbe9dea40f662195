package app.async;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background pool for ad work (loading, preloading, media downloads) and the register of
 * downloads in progress, keyed by media URL, that callers check before starting another one.
 */
public final class ThreadPools {

    private static final int CORE_THREADS = 3;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ad-pool-" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    };

    /**
     * A ThreadPoolExecutor (callers cast to it): up to CORE_THREADS threads, idle ones time out,
     * further tasks queue.
     */
    public static final Executor executor;

    static {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(CORE_THREADS, CORE_THREADS, 30L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    /** Media downloads run on the same pool. */
    public static final Executor downloadExecutor = executor;

    /** Downloads in progress, keyed by media URL. */
    public static final Map<String, Object> threads = new ConcurrentHashMap<>();

    /** The same register as {@link #threads}. */
    public static final Map<String, Object> downloadThreads = threads;

    private ThreadPools() {
    }
}
