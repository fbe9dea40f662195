/*
 * Keeps work off the Android main thread. execute compares the caller's Looper with the main
 * Looper. Calls from the main thread go to a pool held in the static executor field, which is
 * created on first use. Calls from any other thread run the task inline on that thread. Pool
 * threads come from AirplayThreadFactory as numbered, non-daemon threads at normal priority.
 */
package airplay;

import android.os.Looper;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class AirplayThreads {
    public static ThreadPoolExecutor executor;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static final class AirplayThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final ThreadGroup group;

        public AirplayThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        }

        @Override
        public final Thread newThread(Runnable runnable) {
            // A stack size of 0 asks for no particular size. The counter starts at 1, so names run
            // AirplayThreadUtils-1, -2 and so on.
            Thread thread = new Thread(this.group, runnable, "AirplayThreadUtils-" + this.threadCounter.getAndIncrement(), 0);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            // 5 is Thread.NORM_PRIORITY, so every pool thread runs at normal priority whatever its
            // creating thread had.
            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }
            return thread;
        }
    }

    // Runs off the main thread on a shared pool; other threads run the task directly
    public static void execute(Runnable runnable){
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (executor == null) {
                synchronized (AirplayThreads.class) {
                    // This second check runs under the class lock, so two racing main-thread
                    // callers create only one pool.
                    if (executor == null) {
                        // The SynchronousQueue holds no tasks, so each task needs an idle thread
                        // or a new one, up to CPU_COUNT * 2 + 1 (9 on 4 cores). Beyond that the
                        // default policy throws RejectedExecutionException. Idle threads above the
                        // single core thread exit after 30 seconds.
                        executor = new ThreadPoolExecutor(1, AirplayThreads.CPU_COUNT * 2 + 1, 30, TimeUnit.SECONDS, new SynchronousQueue<>(), new AirplayThreadFactory());
                    }
                }
            }
            executor.execute(runnable);
        } else {
            runnable.run();
        }
    }
}
