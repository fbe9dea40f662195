/*
 * Requests runtime permissions for an activity. On API 23 and up it first notifies an activity
 * that implements PreRequestCallback, then calls Activity.requestPermissions. Below 23 it posts a
 * PermissionResultRunnable to the main looper, so an activity that implements
 * PermissionResultCallback still gets a result callback. Below 23, an activity that does not
 * implement PermissionResultCallback gets no result.
 */
package app.permission;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.compat.PermissionChecker;

public final class PermissionRequestHelper extends PermissionChecker {
     public static final int DEFAULT_CODE = 0;
     public interface PreRequestCallback {
         void onPreRequest();
    }

     public interface PermissionResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static void requestPermissions(int requestCode, Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity instanceof PreRequestCallback) {
                ((PreRequestCallback)activity).onPreRequest();
            }

            activity.requestPermissions(permissions, requestCode);
        } else if (activity instanceof PermissionResultCallback) {
            // Below API 23 permissions are granted at install time, so report their current state.
            (new Handler(Looper.getMainLooper())).post(new PermissionResultRunnable(requestCode, activity, permissions));
        }

    }
}
