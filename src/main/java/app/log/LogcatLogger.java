package app.log;

import android.util.Log;

/**
 * A {@link Logger} that writes to the Android log.
 */
public final class LogcatLogger implements Logger {

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }
}
