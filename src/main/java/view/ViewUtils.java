package view;

/**
 * Argument checks used under this name.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Returns the value when it is above zero, else throws IllegalArgumentException. */
    public static int verifyPositive(int value, String paramName) {
        if (value <= 0) {
            throw new IllegalArgumentException(paramName + " > 0 required but it was " + value);
        }
        return value;
    }
}
