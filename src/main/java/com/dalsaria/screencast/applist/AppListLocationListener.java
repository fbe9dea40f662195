/*
 * Forwards a granted permission to the app list activity only when its name contains "location" in
 * any letter case. Every other grant, and the end of a request, does nothing.
 */
package com.dalsaria.screencast.applist;

import app.util.PermissionRequester;

import kotlin.text.StringsKt;

public final class AppListLocationListener implements PermissionRequester.PermissionListener {
    public final AppListActivity appListActivity;

    public AppListLocationListener(AppListActivity appListActivity) {
        this.appListActivity = appListActivity;
    }

    @Override // app.util.PermissionRequester.PermissionListener
    public final void onPermissionGranted(String permission) {
        // A null name, or one such as "android.permission.CAMERA" that has no "location", returns
        // here.
        if (permission == null || !StringsKt.contains(permission, "location", true)) {
            return;
        }
        appListActivity.onPermissionGranted(permission);
    }

    @Override // app.util.PermissionRequester.PermissionListener
    public final void onRequestFinished() {
    }
}
