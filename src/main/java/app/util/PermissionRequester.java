package app.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import app.permission.PermissionRequestHelper;
import app.compat.PermissionChecker;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PermissionRequester {

    /**
     * request code.
     */
    public static final int requestCode;

    static {
        requestCode = 0;
    }

    public final Map<Integer, String[]> pendingRequests;

    /**
     * <p> activity. </p>
     */
    public final Activity activity;

    /**
     * <p> listener. </p>
     */
    public PermissionListener listener;

    /**
     * <p> permission requester. </p>
     *
     * @param act activity.
     */
    public PermissionRequester(Activity act) {
        this.activity = act;
        pendingRequests = new LinkedHashMap<>();
    }

    // 处理队列中的下一个请求
    public final void processNextRequest() {
        try {
            if (pendingRequests.isEmpty()) {
                return;
            }
            // Takes the first key of the LinkedHashMap, i.e. the oldest queued request; entries
            // are not removed here.
            int reqCode = kotlin.collections.CollectionsKt.first(pendingRequests.keySet()).intValue();
            String[] permissions = pendingRequests.get(reqCode);
            if (permissions != null) {
                checkPermissions(reqCode, permissions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p> checkPermissions. </p>
     *
     * @param reqCode request code.
     * @param permissions permissions.
     */
    public final void checkPermissions(int reqCode, String[] permissions) {
        if (activity == null) {
            return;
        }
        // Checks in order; listener is notified per granted permission until the first denied one.
        for (String permission : permissions) {
            int checkResult = PermissionChecker.checkPermission(activity, permission);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                Log.d("PermissionsUtils", "requestPermission: " + Arrays.toString(permissions));
                // The whole array is requested again, including permissions already reported
                // granted.
                PermissionRequestHelper.requestPermissions(reqCode,
                        activity, permissions);
                return;
            }
            if (listener != null) {
                listener.onPermissionGranted(permission);
            }
        }
    }

    /**
     * PermissionListener.
     */
    public interface PermissionListener {
        /**
         * <p> onPermissionGranted. </p>
         *
         * @param permission permission.
         */
        void onPermissionGranted(String permission);

        void onRequestFinished();
    }
}
