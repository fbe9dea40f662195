/*
 * Logging contract taking a tag with a debug message, info message or error throwable.
 */
package app.log;

public interface Logger {

    void debug(String tag, String message);

    void error(String tag, Throwable throwable);

    void info(String tag, String message);
}
