/*
 * Exposes a single int constant, flagValue, set to 0 in a static initializer.
 */
package app.util;

import android.annotation.SuppressLint;

@SuppressLint("SoonBlockedPrivateApi")
public final class ReflectionFlags {

    /**
     * flag value.
     */
    public static final int flagValue;

    static {
        flagValue = 0;
    }
}
