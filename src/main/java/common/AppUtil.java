package common;

/**
 * Helper instance handed to the mirror player when it is created.
 */
public final class AppUtil {
}
