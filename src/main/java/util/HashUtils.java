package util;

/**
 * Null-safe equality and hash combining.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** Equal when both are null or a.equals(b). */
    public static boolean objectsEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Combines an int with an object's hash (0 for null), 31-multiplier style. */
    public static int hash(int value, Object object) {
        return 31 * value + (object == null ? 0 : object.hashCode());
    }
}
