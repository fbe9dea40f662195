package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work on a shared cached thread pool ({@link #execute}); main-thread work through
 * {@link #handler} ({@link #post}, {@link #postDelayed}, {@link #runDelayed}).
 */
public final class BackgroundExecutor {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    /** Shared pool: idle threads die after 60 s; tasks queue when all threads are busy. */
    public static final ExecutorService EXECUTOR;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "bg-executor-" + THREAD_COUNT.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    /** Handler on the main looper. */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private BackgroundExecutor() {
    }

    /** Runs the task on the background pool. */
    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** Runs the task on the main thread. */
    public static void post(Runnable task) {
        handler.post(task);
    }

    /** Runs the task on the main thread after the delay. */
    public static void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /** Same as {@link #postDelayed(Runnable, long)}. */
    public static void runDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
