package app.task;

import java.util.concurrent.Executor;

/**
 * An executor the ad code runs tasks on; see {@link Analytics} for the main-thread and I/O ones.
 */
public interface TaskExecutor extends Executor {
}
