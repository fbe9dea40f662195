package logging;

/**
 * A named log, got from {@link LogFactory#getLog}; writes while {@link Logger#enabled} is on.
 */
public final class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void warn(String msg, Throwable t) {
        if (Logger.enabled) {
            android.util.Log.w(name, msg, t);
        }
    }
}
