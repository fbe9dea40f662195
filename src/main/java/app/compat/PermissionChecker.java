package app.compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Runtime-permission check; subclassed by the permission request helper.
 */
public class PermissionChecker {

    /**
     * PackageManager.PERMISSION_GRANTED (0) when the app holds {@code permission}, otherwise
     * PERMISSION_DENIED (-1).
     */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
