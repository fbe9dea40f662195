/*
 * Holds the logging level constant meaning output is off, valued 0.
 */
package app.log;

public final class LogConstants {

    public static final int LEVEL_OFF;

    static {
        LEVEL_OFF = 0;
        new LogConstants();
    }
}
