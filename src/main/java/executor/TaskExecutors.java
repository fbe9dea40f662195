package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import app.util.BackgroundExecutor;

/**
 * Executors for the main thread ({@link #main}) and for blocking I/O work ({@link #io}).
 */
public final class TaskExecutors {

    private TaskExecutors() {
    }

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Runs tasks on the main thread (directly when already on it). */
    public static final Executor main = new Executor() {
        @Override
        public void execute(Runnable command) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                MAIN_HANDLER.post(command);
            }
        }
    };

    /** Runs tasks on the shared background pool. */
    public static final Executor io = BackgroundExecutor.EXECUTOR;
}
