/*
 * Holds a single int constant whose value is 0.
 */
package app.user.login;

public final class Defaults {
    public static final int DEFAULT_VALUE = 0;
}
