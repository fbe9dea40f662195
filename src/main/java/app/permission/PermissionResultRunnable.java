/*
 * Answers a permission request without prompting. It asks PackageManager whether the activity's
 * own package holds each permission and hands requestCode, permissions and the results to the
 * activity through PermissionResultCallback. The cast relies on PermissionRequestHelper posting
 * this only for activities that implement that interface.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class PermissionResultRunnable implements Runnable {
     public final String[] permissions;
     public final Activity activity;
     public final int requestCode;

    public PermissionResultRunnable(int requestCode, Activity activity, String[] permissions) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        int[] grantResults = new int[this.permissions.length];
        PackageManager packageManager = this.activity.getPackageManager();
        String packageName = this.activity.getPackageName();
        int permissionCount = this.permissions.length;

        for (int i = 0; i < permissionCount; ++i) {
            // Each entry is PERMISSION_GRANTED or PERMISSION_DENIED and sits at the same index as
            // its permission; an empty array yields an empty result.
            grantResults[i] = packageManager.checkPermission(this.permissions[i], packageName);
        }

        ((PermissionRequestHelper.PermissionResultCallback) this.activity).onRequestPermissionsResult(this.requestCode, this.permissions, grantResults);
    }
}
