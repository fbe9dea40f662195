package logging;

/**
 * Hands out {@link Log}s named after the calling class.
 */
public final class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(String name) {
        return new Log(name);
    }
}
