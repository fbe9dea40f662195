package app.util2;

import android.app.Activity;
import android.content.Context;

/**
 * Whether an ad may still use its context: there is one, and when it is an activity, that
 * activity is neither finishing nor destroyed.
 */
public final class AdEnvironmentCheck {

    private AdEnvironmentCheck() {
    }

    public static boolean isContextAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /** Whether an ad may be requested for the context. */
    public static boolean isAvailable(Context context) {
        return isContextAvailable(context);
    }

    /** Same as {@link #isContextAvailable(Context)}. */
    public static boolean check(Context context) {
        return isContextAvailable(context);
    }
}
