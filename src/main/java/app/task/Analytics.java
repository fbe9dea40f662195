package app.task;

import executor.TaskExecutors;

/**
 * The ad code's executors: {@link #mainExecutor} for the main thread (directly when already on
 * it), {@link #ioExecutor} for blocking file and network work on the shared background pool.
 */
public final class Analytics {

    public static final TaskExecutor mainExecutor = TaskExecutors.main::execute;

    public static final TaskExecutor ioExecutor = TaskExecutors.io::execute;

    private Analytics() {
    }
}
