/*
 * Exposes a single int constant, flagValue, assigned 0 in a static initializer.
 */
package app.util;

public final class SocketFlags {

    /**
     * flag value.
     */
    public static final int flagValue;

    static {
        flagValue = 0;
    }
}
