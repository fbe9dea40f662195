package util;

/**
 * Runs posted tasks on the executor's own thread (used to deliver request callbacks).
 */
public interface TaskExecutor {

    void post(Runnable task);
}
