package app.util2;

import android.app.Activity;
import android.content.Context;

/**
 * Whether an ad can still use its context: there is one, and an activity context is not finishing
 * or destroyed.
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

    /** Same as {@link #isContextAvailable(Context)}. */
    public static boolean check(Context context) {
        return isContextAvailable(context);
    }
}
