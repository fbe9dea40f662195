package analytics;

import java.util.concurrent.Future;

import androidx.lifecycle.AppLog;
import app.util.BackgroundExecutor;
import util.TaskExecutor;

/**
 * The ad code's task dispatcher: {@link #run} and {@link #post} hand work to the main thread
 * (view teardown, listener and request callbacks), {@link #submit} to the shared background pool
 * (downloads, impression reports, file clean-up). One instance, reached as {@link #instance},
 * {@link #INSTANCE} or {@link #executor}.
 */
public final class Analytics implements TaskExecutor {

    public static final Analytics INSTANCE = new Analytics();

    public static final Analytics instance = INSTANCE;

    /** Callback executor handed to ad requests; also takes background work through submit. */
    public static final Analytics executor = INSTANCE;

    /** The sink ad reports go through. */
    public static final AnalyticsSink SINK = new AnalyticsSink();

    public static final AnalyticsSink activeSink = SINK;

    /** The helper the image converters are built with. */
    public static final AppLog media = AppLog.INSTANCE;

    /** The helper the video and gif converters are built with. */
    public static final AppLog DEFAULT = AppLog.INSTANCE;

    /** The helper the placeholder ad loader is built with. */
    public static final AppLog basic = AppLog.INSTANCE;

    private Analytics() {
    }

    /** Runs the task on the main thread, after the work already queued there. */
    public void run(Runnable task) {
        BackgroundExecutor.post(task);
    }

    /** Runs the task on the main thread. */
    @Override
    public void post(Runnable task) {
        BackgroundExecutor.post(task);
    }

    /** Runs the task on the shared background pool. */
    public Future<?> submit(Runnable task) {
        return BackgroundExecutor.EXECUTOR.submit(task);
    }
}
