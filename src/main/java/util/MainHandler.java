package util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler, for delayed main-thread work.
 */
public final class MainHandler {

    private MainHandler() {
    }

    public static final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread after the delay. */
    public static void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
