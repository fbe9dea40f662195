package app.async;

import app.util.BackgroundExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Shared background pool for ad work (loading, preloading, media downloads) and the register of
 * downloads in progress, keyed by media URL, that callers check before starting another one.
 */
public final class ThreadPools {

    /** The app's shared background pool (a ThreadPoolExecutor; callers cast to it). */
    public static final Executor executor = BackgroundExecutor.EXECUTOR;

    /** Media downloads run on the same pool. */
    public static final Executor downloadExecutor = executor;

    /** Downloads in progress, keyed by media URL. */
    public static final Map<String, Object> threads = new ConcurrentHashMap<>();

    /** The same register as {@link #threads}. */
    public static final Map<String, Object> downloadThreads = threads;

    private ThreadPools() {
    }
}
