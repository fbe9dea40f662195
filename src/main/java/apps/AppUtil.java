package apps;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package checks of the ad views.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /** True when an app with that package name is installed. */
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
