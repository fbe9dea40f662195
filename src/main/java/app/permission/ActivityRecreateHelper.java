package app.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Recreates an activity through androidx, which works around the platform's recreate() on the
 * versions where it loses state or does not relaunch.
 */
public final class ActivityRecreateHelper {

    private ActivityRecreateHelper() {
    }

    /**
     * Returns true once the recreate has been handed to androidx, so the caller does not call
     * Activity.recreate() a second time.
     */
    public static boolean recreate(Activity activity) {
        ActivityCompat.recreate(activity);
        return true;
    }
}
