package view;

import java.util.UUID;

/**
 * Argument checks and the sign-in attempt id used under this name.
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

    /** A new random id naming one QR sign-in; its QR code and login state polling carry it as authid. */
    public static String getAuthId() {
        return UUID.randomUUID().toString();
    }
}
