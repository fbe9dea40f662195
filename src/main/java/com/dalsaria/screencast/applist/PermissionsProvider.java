/*
 * Supplies the home screen's requested permissions, external storage writing and fine location, as
 * a no-argument function for a lazy property; each invoke builds a new array.
 */
package com.dalsaria.screencast.applist;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PermissionsProvider extends Lambda<String[]> implements Function0<String[]> {
    public static final PermissionsProvider INSTANCE = new PermissionsProvider();

    public PermissionsProvider() {
        super(0);
    }

    public final String[] invoke() {
        final String[] strArr = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};
        return strArr;
    }
}
